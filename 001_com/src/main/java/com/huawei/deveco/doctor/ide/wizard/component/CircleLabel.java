/*
 * Draws a filled circle in the label's background colour behind its centred white text, with a
 * preferred size of 25 by 25 scaled for the display.
 */
package com.huawei.deveco.doctor.ide.wizard.component;

import com.intellij.ui.JBColor;
import com.intellij.util.ui.JBUI;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.SwingConstants;

/**
 * The number of a wizard step in a filled circle; the background is the circle's colour.
 */
public class CircleLabel extends JLabel {

    public CircleLabel(String text) {
        super(text);
        this.setHorizontalAlignment(SwingConstants.CENTER);
        this.setVerticalAlignment(SwingConstants.CENTER);
        // No border, so the whole component area is the circle's bounding box.
        this.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        this.setPreferredSize(JBUI.size(25, 25));
        this.setForeground(JBColor.WHITE);
    }

    @Override
    protected void paintComponent(Graphics graphics) {
        if (graphics instanceof Graphics2D) {
            Graphics2D g2d = (Graphics2D) graphics;
            g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
            g2d.setColor(getBackground());
            // The circle fits the shorter side and is centred on the longer one; e.g. 30 wide and
            // 25 high give diameter 25 at x 2, y 0.
            int diameter = Math.min(getWidth(), getHeight());
            g2d.fillOval((getWidth() - diameter) / 2, (getHeight() - diameter) / 2, diameter, diameter);
        }
        // The text is painted after the circle so it lands on top; a JLabel is not opaque by
        // default, so super paints no square background over the circle.
        super.paintComponent(graphics);
    }
}
