// Stand-in for the host's JBTextField: a Swing text field with a text to show while it is empty.
package com.intellij.ui.components;

import com.intellij.util.ui.StatusText;

import java.awt.Rectangle;

import javax.swing.JTextField;

public class JBTextField extends JTextField {
    private final StatusText emptyText = new StatusText();

    public JBTextField() {
    }

    public JBTextField(String text) {
        super(text);
    }

    public JBTextField(int columns) {
        super(columns);
    }

    public StatusText getEmptyText() {
        return emptyText;
    }

    protected Rectangle getEmptyTextComponentBounds(Rectangle bounds) {
        return bounds;
    }
}
