// Stand-in for the host's empty border: a Swing empty border that can wrap a component in a panel.
package com.intellij.util.ui;

import java.awt.BorderLayout;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.border.EmptyBorder;

public class JBEmptyBorder extends EmptyBorder {
    public JBEmptyBorder(int top, int left, int bottom, int right) {
        super(top, left, bottom, right);
    }

    public JBEmptyBorder(int offset) {
        this(offset, offset, offset, offset);
    }

    /** A panel with this border around the component. */
    public JPanel wrap(JComponent component) {
        JPanel panel = new JPanel(new BorderLayout());
        panel.setBorder(this);
        panel.add(component, BorderLayout.CENTER);
        return panel;
    }
}
