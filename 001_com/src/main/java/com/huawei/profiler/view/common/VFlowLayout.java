/*
 * Stacks a container's visible children top to bottom inside its insets, each stretched to the
 * container's inner width at its preferred height. The preferred and minimum sizes are computed
 * the same way: the widest child, the sum of the children's heights, plus the insets.
 */
package com.huawei.profiler.view.common;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager;

/**
 * Lays the visible children of a panel out from top to bottom, each at its preferred height and
 * at the panel's full width.
 */
public class VFlowLayout implements LayoutManager {
    /**
     * Names and constraints are ignored. The layout reads the container's children on every call
     * and keeps no state.
     */
    @Override
    public void addLayoutComponent(String name, Component component) {
    }

    @Override
    public void removeLayoutComponent(Component component) {
    }

    @Override
    public Dimension preferredLayoutSize(Container parent) {
        return size(parent, true);
    }

    @Override
    public Dimension minimumLayoutSize(Container parent) {
        return size(parent, false);
    }

    @Override
    public void layoutContainer(Container parent) {
        Insets insets = parent.getInsets();
        // The width comes from the container, not the children, so a child wider than the panel is
        // squeezed to fit.
        int width = parent.getWidth() - insets.left - insets.right;
        int y = insets.top;
        for (Component component : parent.getComponents()) {
            if (component.isVisible()) {
                // The preferred height is always used, even when the children overflow the
                // container, so nothing is shrunk vertically.
                int height = component.getPreferredSize().height;
                component.setBounds(insets.left, y, width, height);
                y += height;
            }
        }
    }

    private static Dimension size(Container parent, boolean preferred) {
        Insets insets = parent.getInsets();
        int width = 0;
        int height = 0;
        for (Component component : parent.getComponents()) {
            // Hidden children add neither width nor height, matching layoutContainer, which skips
            // them.
            if (component.isVisible()) {
                Dimension size = preferred ? component.getPreferredSize() : component.getMinimumSize();
                width = Math.max(width, size.width);
                height += size.height;
            }
        }
        // For example, visible children of 100x20 and 80x30 with insets of 5 on every side give
        // 110x60.
        return new Dimension(width + insets.left + insets.right, height + insets.top + insets.bottom);
    }
}
