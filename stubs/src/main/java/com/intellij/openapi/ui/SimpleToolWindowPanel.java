// Stand-in for the host's SimpleToolWindowPanel: a tool window's panel with its content in the centre and a toolbar
// at the top (or at the left for a vertical panel).
package com.intellij.openapi.ui;

import java.awt.BorderLayout;

import javax.swing.JComponent;
import javax.swing.JPanel;

public class SimpleToolWindowPanel extends JPanel {
    private final boolean vertical;

    private JComponent content;

    private JComponent toolbar;

    public SimpleToolWindowPanel(boolean vertical) {
        this(vertical, false);
    }

    public SimpleToolWindowPanel(boolean vertical, boolean borderless) {
        super(new BorderLayout());
        this.vertical = vertical;
    }

    public void setContent(JComponent component) {
        if (content != null) {
            remove(content);
        }
        content = component;
        add(component, BorderLayout.CENTER);
    }

    public JComponent getContent() {
        return content;
    }

    public void setToolbar(JComponent component) {
        if (toolbar != null) {
            remove(toolbar);
        }
        toolbar = component;
        if (component != null) {
            add(component, vertical ? BorderLayout.NORTH : BorderLayout.WEST);
        }
    }

    public JComponent getComponent() {
        return this;
    }
}
