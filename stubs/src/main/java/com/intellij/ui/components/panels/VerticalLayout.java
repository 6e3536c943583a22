// Stand-in for the host's vertical layout: the components one below the other, each its preferred height and the
// full width, with a gap between them.
package com.intellij.ui.components.panels;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager;

public class VerticalLayout implements LayoutManager {
    private final int gap;

    public VerticalLayout(int gap) {
        this.gap = gap;
    }

    /**
     * This stub ignores the constraint name, so every component stacks from the top; the host's
     * layout uses it to put components at the top, center or bottom.
     */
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
        for (Component component : parent.getComponents()) {
            Dimension size = component.getPreferredSize();
            width = Math.max(width, size.width);
            height += size.height + (height > 0 ? gap : 0);
        }
        return new Dimension(width + insets.left + insets.right, height + insets.top + insets.bottom);
    }

    @Override
    public Dimension minimumLayoutSize(Container parent) {
        return preferredLayoutSize(parent);
    }

    @Override
    public void layoutContainer(Container parent) {
        Insets insets = parent.getInsets();
        int y = insets.top;
        for (Component component : parent.getComponents()) {
            int height = component.getPreferredSize().height;
            component.setBounds(insets.left, y, parent.getWidth() - insets.left - insets.right, height);
            y += height + gap;
        }
    }
}
