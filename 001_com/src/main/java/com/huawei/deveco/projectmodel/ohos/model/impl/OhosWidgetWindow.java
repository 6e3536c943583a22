/*
 * Carries a widget window's design width and the automatic design width flag; both are primitives,
 * so unset values read as 0 and false.
 */
package com.huawei.deveco.projectmodel.ohos.model.impl;

/**
 * OhosWidgetWindow
 *
 */
public class OhosWidgetWindow {
    private int designWidth;
    private boolean autoDesignWidth;

    public int getDesignWidth() {
        return designWidth;
    }

    public void setDesignWidth(int designWidth) {
        this.designWidth = designWidth;
    }

    public boolean getAutoDesignWidth() {
        return autoDesignWidth;
    }

    public void setAutoDesignWidth(boolean autoDesignWidth) {
        this.autoDesignWidth = autoDesignWidth;
    }
}
