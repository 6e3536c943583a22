// Stand-in for the host's empty icon: an icon of a size that paints nothing.
package com.intellij.util.ui;

import java.awt.Component;
import java.awt.Graphics;

import javax.swing.Icon;

public class EmptyIcon implements Icon {
    private final int width;

    private final int height;

    /**
     * Width and height stay unscaled here, unlike the platform's EmptyIcon, which scales them for
     * the screen.
     */
    protected EmptyIcon(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public static EmptyIcon create(int size) {
        return new EmptyIcon(size, size);
    }

    protected EmptyIcon(EmptyIcon icon) {
        this(icon.width, icon.height);
    }

    public EmptyIcon copy() {
        return new EmptyIcon(this);
    }

    protected float scaleVal(float value) {
        return JBUI.scale(value);
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof EmptyIcon && ((EmptyIcon) obj).width == width && ((EmptyIcon) obj).height == height;
    }

    @Override
    public int hashCode() {
        return width * 31 + height;
    }

    @Override
    public void paintIcon(Component component, Graphics graphics, int x, int y) {
    }

    @Override
    public int getIconWidth() {
        return width;
    }

    @Override
    public int getIconHeight() {
        return height;
    }
}
