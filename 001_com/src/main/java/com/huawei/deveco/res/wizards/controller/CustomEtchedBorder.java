/*
 * Etched border that paints only the top, right and bottom edges, leaving the left side open.
 */
package com.huawei.deveco.res.wizards.controller;

import java.awt.Component;
import java.awt.Graphics;

import javax.swing.border.EtchedBorder;

public class CustomEtchedBorder extends EtchedBorder {
    private static final long serialVersionUID = 2803374166974756704L;

    @Override
    public void paintBorder(Component component, Graphics graphics, int x, int y, int width,
        int height) {
        // Translating to the border origin lets every line use local coordinates, and the reverse
        // translate at the end restores the graphics state for later painting.
        graphics.translate(x, y);

        graphics.setColor(getShadowColor(component));
        graphics.drawLine(0, 0, width - 2, 0);
        graphics.drawLine(width - 2, 0, width - 2, height - 1);
        graphics.drawLine(0, height - 1, width - 2, height - 1);

        // Highlight lines sit one pixel off the shadow lines (inside on top and bottom, outside on
        // the right) to give the etched look.
        graphics.setColor(getHighlightColor(component));
        graphics.drawLine(1, 1, width - 3, 1);
        graphics.drawLine(width - 1,1, width - 1, height - 2);
        graphics.drawLine(1, height - 2,  width - 3, height - 2);

        graphics.translate(-x, -y);
    }
}
