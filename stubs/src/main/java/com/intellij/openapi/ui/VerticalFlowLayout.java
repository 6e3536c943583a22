// Stand-in for the host's VerticalFlowLayout: children one under the other, each as wide as the container.
package com.intellij.openapi.ui;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager;

public class VerticalFlowLayout implements LayoutManager {
    public static final int TOP = 0;
    public static final int MIDDLE = 1;

    private final int hGap;
    private final int vGap;

    /** Children are laid out from the top and take the container's width whatever the alignment and fill. */
    public VerticalFlowLayout(int alignment, int hGap, int vGap, boolean fill, boolean fillVertically) {
        this(hGap, vGap);
    }

    /**
     * The alignment is ignored here, unlike the host's class, which places the column at the top
     * or the middle by it; only the default gaps of 5 are kept.
     */
    public VerticalFlowLayout(int alignment) {
        this(5, 5);
    }

    public VerticalFlowLayout(int hGap, int vGap) {
        this.hGap = hGap;
        this.vGap = vGap;
    }

    @Override
    public void addLayoutComponent(String name, Component component) {
    }

    @Override
    public void removeLayoutComponent(Component component) {
    }

    @Override
    public Dimension preferredLayoutSize(Container parent) {
        Insets insets = parent.getInsets();
        int width = 0;
        int height = 0;
        for (Component child : parent.getComponents()) {
            if (child.isVisible()) {
                Dimension size = child.getPreferredSize();
                width = Math.max(width, size.width);
                height += size.height + vGap;
            }
        }
        return new Dimension(width + insets.left + insets.right + 2 * hGap, height + insets.top + insets.bottom);
    }

    @Override
    public Dimension minimumLayoutSize(Container parent) {
        return preferredLayoutSize(parent);
    }

    @Override
    public void layoutContainer(Container parent) {
        Insets insets = parent.getInsets();
        int y = insets.top;
        int width = parent.getWidth() - insets.left - insets.right - 2 * hGap;
        for (Component child : parent.getComponents()) {
            if (child.isVisible()) {
                int height = child.getPreferredSize().height;
                child.setBounds(insets.left + hGap, y, width, height);
                y += height + vGap;
            }
        }
    }
}
