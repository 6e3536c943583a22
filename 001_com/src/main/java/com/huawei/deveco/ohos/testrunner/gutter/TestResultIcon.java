/*
 * Draws an antialiased 8 by 8 rounded square with arc size 3, in a color chosen from a test result
 * color and a run configuration. A result that is the same object as the color looked up for
 * FAILED is kept. Any other result is shown only when the configuration's show-passing setting
 * parses as true, and is otherwise drawn fully transparent.
 */
package com.huawei.deveco.ohos.testrunner.gutter;

import com.huawei.deveco.ohos.testrunner.runconfig.LiveTestRunnerRunConfig;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;

import javax.swing.Icon;

class TestResultIcon implements Icon {
    public static final Color NULL_COLOR = new Color(0, 0, 0, 0);

    private int arcSize = 3;
    private int iconSize = 8;

    private Color color;

    TestResultIcon(Color result, LiveTestRunnerRunConfig config) {
        color = getColor(result, config);
    }

    @Override
    public void paintIcon(Component component, Graphics graphics, int xAxis, int yAxis) {
        // When the context is a plain Graphics rather than Graphics2D, the icon paints nothing.
        if (graphics instanceof Graphics2D) {
            Graphics2D g2d = (Graphics2D) graphics;
            g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
            g2d.setColor(color);
            g2d.fillRoundRect(xAxis, yAxis, getIconWidth(), getIconHeight(), arcSize, arcSize);
        }
    }

    @Override
    public int getIconWidth() {
        return iconSize;
    }

    @Override
    public int getIconHeight() {
        return iconSize;
    }

    private Color getColor(Color result, LiveTestRunnerRunConfig config) {
        if (result == new AssertionColor("FAILED").getResultColor()) {
            return result;
        }
        // parseBoolean treats null, or any text other than a case-insensitive true, as false, so
        // an unset option hides the result.
        return Boolean.parseBoolean(config.getShowPassingTests()) ? result : NULL_COLOR;
    }
}
