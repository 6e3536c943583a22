package com.huawei.ohos.infocenter.bean.window;

/**
 * Place and size of a floating info center window on the screen.
 */
public class WindowCoordinate {
    private final int windowX;

    private final int windowY;

    private final int width;

    private final int height;

    public WindowCoordinate(int windowX, int windowY, int width, int height) {
        this.windowX = windowX;
        this.windowY = windowY;
        this.width = width;
        this.height = height;
    }

    public int getWindowX() {
        return windowX;
    }

    public int getWindowY() {
        return windowY;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
