// Stand-in for the host's screen helpers: the bounds of the screen that holds a point.
package com.intellij.ui;

import java.awt.GraphicsConfiguration;
import java.awt.GraphicsDevice;
import java.awt.GraphicsEnvironment;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;

/**
 * Headless, a fixed 1920 by 1080 rectangle; otherwise the bounds of the screen holding the point.
 */
public final class ScreenUtil {
    private ScreenUtil() {
    }

    public static Rectangle getScreenRectangle(Point point) {
        if (GraphicsEnvironment.isHeadless()) {
            return new Rectangle(0, 0, 1920, 1080);
        }
        for (GraphicsDevice device : GraphicsEnvironment.getLocalGraphicsEnvironment().getScreenDevices()) {
            GraphicsConfiguration configuration = device.getDefaultConfiguration();
            if (configuration.getBounds().contains(point)) {
                return configuration.getBounds();
            }
        }
        return new Rectangle(Toolkit.getDefaultToolkit().getScreenSize());
    }
}
