// Stand-in for the host's sliding panel: named pages of which one shows at a time.
package com.intellij.ui.components;

import java.awt.CardLayout;
import java.awt.Component;

import javax.swing.JPanel;

public class JBSlidingPanel extends JPanel {
    public JBSlidingPanel() {
        super(new CardLayout());
    }

    @Override
    public Component add(String name, Component component) {
        super.add(component, name);
        return component;
    }
}
