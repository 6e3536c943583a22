// Stand-in for the host's transparent panel: a Swing panel that paints no background.
package com.intellij.ui.components.panels;

import java.awt.Component;
import java.awt.Container;
import java.awt.LayoutManager;

import javax.swing.JComponent;
import javax.swing.JPanel;

public class NonOpaquePanel extends JPanel {
    public NonOpaquePanel(LayoutManager layout) {
        super(layout);
        setOpaque(false);
    }

    /** Makes a component and all its children transparent. */
    public static void setTransparent(JComponent component) {
        component.setOpaque(false);
        for (Component child : component.getComponents()) {
            if (child instanceof JComponent) {
                setTransparent((JComponent) child);
            } else if (child instanceof Container) {
                child.setBackground(null);
            }
        }
    }
}
