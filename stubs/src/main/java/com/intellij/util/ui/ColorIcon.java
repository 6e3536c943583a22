// Stand-in for the host's colour icon: a square filled with one colour (with a border when asked), of a given size.
package com.intellij.util.ui;

import com.intellij.ui.ColorUtil;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;

public class ColorIcon extends EmptyIcon {
    private final Color color;

    private final boolean border;

    public ColorIcon(int size, Color color, boolean border) {
        super(size, size);
        this.color = color;
        this.border = border;
    }

    public ColorIcon(int size, Color color) {
        this(size, color, false);
    }

    protected ColorIcon(ColorIcon icon) {
        super(icon);
        color = icon.color;
        border = icon.border;
    }

    public Color getIconColor() {
        return color;
    }

    @Override
    public ColorIcon copy() {
        return new ColorIcon(this);
    }

    @Override
    public void paintIcon(Component component, Graphics graphics, int x, int y) {
        graphics.setColor(color);
        graphics.fillRect(x, y, getIconWidth(), getIconHeight());
        if (border) {
            graphics.setColor(Color.GRAY);
            graphics.drawRect(x, y, getIconWidth() - 1, getIconHeight() - 1);
        }
    }

    @Override
    public String toString() {
        return "colour #" + ColorUtil.toHex(color);
    }
}
