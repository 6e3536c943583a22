// Stand-in for the host's PanelWithAnchor: a panel whose labels line up with another component (the anchor).
package com.intellij.ui;

import javax.swing.JComponent;

public interface PanelWithAnchor {
    JComponent getAnchor();

    void setAnchor(JComponent anchor);
}
