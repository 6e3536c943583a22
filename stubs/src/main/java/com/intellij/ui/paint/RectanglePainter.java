/*
 * Stand-in for the IDE's RectanglePainter: fills or draws a rectangle, with rounded corners when an arc is given.
 */
package com.intellij.ui.paint;

import java.awt.Graphics2D;

public enum RectanglePainter {
    DRAW, FILL;

    public void paint(Graphics2D graphics, int x, int y, int width, int height, Integer arc) {
        int round = arc == null ? 0 : arc;
        if (this == FILL) {
            graphics.fillRoundRect(x, y, width, height, round, round);
        } else {
            graphics.drawRoundRect(x, y, width - 1, height - 1, round, round);
        }
    }
}
