// Stand-in for the host's toolbar decorator of a table or list: it puts the component in a scrolled panel; the add,
// remove, up and down buttons it can offer are not drawn here, so switching them off changes nothing.
package com.intellij.ui;

import java.awt.BorderLayout;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;

public class ToolbarDecorator {
    private final JComponent myComponent;

    private ToolbarDecorator(JComponent component) {
        this.myComponent = component;
    }

    public static ToolbarDecorator createDecorator(JTable table) {
        return new ToolbarDecorator(table);
    }

    public ToolbarDecorator disableAddAction() {
        return this;
    }

    public ToolbarDecorator disableRemoveAction() {
        return this;
    }

    public ToolbarDecorator disableUpAction() {
        return this;
    }

    public ToolbarDecorator disableDownAction() {
        return this;
    }

    public JPanel createPanel() {
        JPanel panel = new JPanel(new BorderLayout());
        panel.add(new JScrollPane(myComponent), BorderLayout.CENTER);
        return panel;
    }
}
