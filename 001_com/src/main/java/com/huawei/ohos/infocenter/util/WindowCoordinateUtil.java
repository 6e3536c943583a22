package com.huawei.ohos.infocenter.util;

import com.huawei.ohos.infocenter.bean.window.WindowCoordinate;

import java.awt.Dimension;
import java.awt.GraphicsEnvironment;
import java.awt.Toolkit;

/**
 * Where the floating info center windows first open: a third of the screen wide and two thirds
 * high, at the screen's right edge, centred vertically (a 1920 x 1080 screen without a display).
 */
public class WindowCoordinateUtil {
    private static final Dimension DEFAULT_SCREEN = new Dimension(1920, 1080);

    /**
     * Computes the first place and size of a floating info center window.
     *
     * @return the window's coordinate
     */
    public static WindowCoordinate computeInitWindowCoordinate() {
        Dimension screen = GraphicsEnvironment.isHeadless() ? DEFAULT_SCREEN : Toolkit.getDefaultToolkit().getScreenSize();
        int width = screen.width / 3;
        int height = screen.height * 2 / 3;
        return new WindowCoordinate(screen.width - width, (screen.height - height) / 2, width, height);
    }
}
