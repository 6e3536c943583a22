// Stand-in for the host's separator with a caption: a line with text.
package com.intellij.ui;

import java.awt.Color;
import java.awt.Graphics;

import javax.swing.JComponent;

/**
 * Paints a middle line and, when a caption is set, that caption at the top, centred by default.
 */
public class SeparatorWithText extends JComponent {
    private String caption;
    private Color textForeground;
    private boolean captionCentered = true;

    public void setTextForeground(Color textForeground) {
        this.textForeground = textForeground;
    }

    public void setCaptionCentered(boolean captionCentered) {
        this.captionCentered = captionCentered;
    }

    @Override
    protected void paintComponent(Graphics graphics) {
        paintLine(graphics, 0, getHeight() / 2, getWidth());
        if (caption != null) {
            graphics.setColor(textForeground != null ? textForeground : getForeground());
            int x = captionCentered ? (getWidth() - graphics.getFontMetrics().stringWidth(caption)) / 2 : 0;
            graphics.drawString(caption, x, graphics.getFontMetrics().getAscent());
        }
    }

    protected void paintLine(Graphics graphics, int x, int y, int width) {
        graphics.drawLine(x, y, x + width, y);
    }
}
