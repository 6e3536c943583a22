// Stand-in for the host's layout that shows a container's one component at its preferred size, centered.
package com.intellij.util.ui;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.LayoutManager;

public class SingleComponentCenteringLayout implements LayoutManager {
    @Override
    public void addLayoutComponent(String name, Component component) {
    }

    @Override
    public void removeLayoutComponent(Component component) {
    }

    @Override
    public Dimension preferredLayoutSize(Container parent) {
        return parent.getComponentCount() == 0 ? new Dimension() : parent.getComponent(0).getPreferredSize();
    }

    @Override
    public Dimension minimumLayoutSize(Container parent) {
        return preferredLayoutSize(parent);
    }

    @Override
    public void layoutContainer(Container parent) {
        if (parent.getComponentCount() == 0) {
            return;
        }
        Component component = parent.getComponent(0);
        Dimension size = component.getPreferredSize();
        int width = Math.min(size.width, parent.getWidth());
        int height = Math.min(size.height, parent.getHeight());
        component.setBounds((parent.getWidth() - width) / 2, (parent.getHeight() - height) / 2, width, height);
    }
}
