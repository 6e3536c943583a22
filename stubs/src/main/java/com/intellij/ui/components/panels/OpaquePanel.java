// Stand-in for the host's opaque panel: a Swing panel that paints its background.
package com.intellij.ui.components.panels;

import javax.swing.JPanel;

public class OpaquePanel extends JPanel {
    public OpaquePanel() {
        setOpaque(true);
    }
}
