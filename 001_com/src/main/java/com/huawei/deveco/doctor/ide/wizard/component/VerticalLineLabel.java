package com.huawei.deveco.doctor.ide.wizard.component;

import com.intellij.ui.JBColor;
import com.intellij.util.ui.JBUI;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.SwingConstants;

/**
 * A JLabel with a vertical line down the middle of it.
 */
public class VerticalLineLabel extends JLabel {

    /**
     * Constructs the label with a vertical line down the middle of it and more styling.
     */
    public VerticalLineLabel() {
        this.setHorizontalAlignment(SwingConstants.CENTER);
        this.setVerticalAlignment(SwingConstants.CENTER);
        this.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        // 25x50 is scaled through JBUI, so the size follows the IDE scale factor.
        this.setPreferredSize(JBUI.size(25, 50));
        this.setForeground(JBColor.WHITE);
        // Used as the line color in paintComponent. The same color is given for light and dark
        // themes.
        this.setBackground(new JBColor(new Color(3379711), new Color(3379711)));
    }


    @Override
    protected void paintComponent(Graphics graphics) {
        if (graphics instanceof Graphics2D) {
            Graphics2D g2d = (Graphics2D) graphics;
            // Setup antialiasing and rendering
            RenderingHints renderingHints = new RenderingHints(RenderingHints.KEY_ANTIALIASING,
                    RenderingHints.VALUE_ANTIALIAS_ON);
            renderingHints.put(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_QUALITY);
            g2d.setRenderingHints(renderingHints);

            // Draw a vertical line down the middle.
            g2d.setColor(getBackground());
            // A 2-pixel strip starting at the horizontal centre, full height. It is drawn before
            // super so the label text paints on top.
            g2d.fillRect(this.getSize().width / 2, 0, 2, this.getSize().height);

            super.paintComponent(g2d);
        } else {
            // Without Graphics2D only the label is painted, with no line.
            super.paintComponent(graphics);
        }
    }
}
