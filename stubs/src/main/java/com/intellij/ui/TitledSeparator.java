/*
 * Stand-in for the IDE's TitledSeparator: a title followed by a line.
 */
package com.intellij.ui;

import java.awt.BorderLayout;
import java.awt.Font;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSeparator;

public class TitledSeparator extends JPanel {
    private final JLabel label = new JLabel();
    private final JSeparator separator = new JSeparator();

    public TitledSeparator() {
        this("");
    }

    public TitledSeparator(String text) {
        super(new BorderLayout());
        label.setText(text);
        add(label, BorderLayout.WEST);
        add(separator, BorderLayout.CENTER);
    }

    public String getText() {
        return label.getText();
    }

    public void setText(String text) {
        label.setText(text);
    }

    public JSeparator getSeparator() {
        return separator;
    }

    public Font getTitleFont() {
        return label.getFont();
    }

    public void setTitleFont(Font font) {
        label.setFont(font);
    }
}
