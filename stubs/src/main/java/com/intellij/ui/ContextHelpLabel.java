// Stand-in for the host's help label: a label with a question mark whose tool tip is the help text.
package com.intellij.ui;

import javax.swing.JLabel;

public class ContextHelpLabel extends JLabel {
    private ContextHelpLabel(String description) {
        super("?");
        setToolTipText(description);
    }

    public static ContextHelpLabel create(String description) {
        return new ContextHelpLabel(description);
    }
}
