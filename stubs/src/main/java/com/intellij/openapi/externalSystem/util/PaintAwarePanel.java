/*
 * Stand-in for the external-system PaintAwarePanel: a panel of a build-system settings page.
 */
package com.intellij.openapi.externalSystem.util;

import java.awt.GridBagLayout;
import java.awt.LayoutManager;

import javax.swing.JPanel;

public class PaintAwarePanel extends JPanel {
    public PaintAwarePanel() {
        this(new GridBagLayout());
    }

    public PaintAwarePanel(LayoutManager layout) {
        super(layout);
    }
}
