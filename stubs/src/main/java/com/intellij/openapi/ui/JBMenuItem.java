// Stand-in for the host's JBMenuItem: a Swing menu item.
package com.intellij.openapi.ui;

import javax.swing.JMenuItem;

public class JBMenuItem extends JMenuItem {
    public JBMenuItem(String text) {
        super(text);
    }

    public JBMenuItem(javax.swing.Action action) {
        super(action);
    }
}
