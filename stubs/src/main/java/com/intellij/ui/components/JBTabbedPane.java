// Stand-in for the host's tabbed pane: a plain Swing tabbed pane.
package com.intellij.ui.components;

import javax.swing.JTabbedPane;

public class JBTabbedPane extends JTabbedPane {
    /** The insets around each tab's title. */
    public void setTabComponentInsets(java.awt.Insets insets) {
        putClientProperty("JBTabbedPane.tabComponentInsets", insets);
    }
}
