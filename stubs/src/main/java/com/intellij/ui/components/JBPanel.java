/*
 * Stand-in for the IDE's JBPanel: a plain Swing panel (the IDE's version adds scaled sizes and chained setters).
 */
package com.intellij.ui.components;

import java.awt.LayoutManager;

import javax.swing.JPanel;

public class JBPanel<T extends JBPanel> extends JPanel {
    public JBPanel() {
    }

    public JBPanel(LayoutManager layout) {
        super(layout);
    }
}
