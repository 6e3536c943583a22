/*
 * Holds two display flags for a device, whether the navigation bar and the virtual keyboard are
 * shown, both true by default; Hardware forwards its input-style getters and setters to an
 * instance of this class.
 */
package com.huawei.tools.idea.hvdmanager.hardware;

/**
 * This Class is used to define InputStyle
 */
public class InputStyle {
    private boolean myShowNavigationBar;
    private boolean myShowVirtualKeyBoard;

    public InputStyle() {
        this(true, true);
    }

    public InputStyle(boolean showNavigationBar, boolean showVirtualKeyBoard) {
        this.myShowVirtualKeyBoard = showVirtualKeyBoard;
        this.myShowNavigationBar = showNavigationBar;
    }

    /**
     * A null source is ignored and both flags keep their values; otherwise both flags are copied
     * together.
     */
    public void updateFrom(InputStyle otherInputStyle) {
        if (otherInputStyle != null) {
            this.myShowNavigationBar = otherInputStyle.myShowNavigationBar;
            this.myShowVirtualKeyBoard = otherInputStyle.myShowVirtualKeyBoard;
        }
    }

    public boolean isShowNavigationBar() {
        return myShowNavigationBar;
    }

    public void setShowNavigationBar(boolean showNavigationBar) {
        this.myShowNavigationBar = showNavigationBar;
    }

    public boolean isShowVirtualKeyBoard() {
        return myShowVirtualKeyBoard;
    }

    public void setShowVirtualKeyBoard(boolean showVirtualKeyBoard) {
        this.myShowVirtualKeyBoard = showVirtualKeyBoard;
    }
}
