/*
 * Stand-in for the IDE's RawCommandLineEditor: a text field for a command line's parameters.
 */
package com.intellij.ui;

import java.awt.BorderLayout;

import javax.swing.JPanel;
import javax.swing.JTextField;

public class RawCommandLineEditor extends JPanel implements TextAccessor {
    private final JTextField textField = new JTextField();

    public RawCommandLineEditor() {
        super(new BorderLayout());
        add(textField, BorderLayout.CENTER);
    }

    /** With the splitting of its text into lines and their joining (the expanded editor's; there is none here). */
    public RawCommandLineEditor(java.util.function.Function<? super String, ? extends java.util.List<String>> splitter,
        java.util.function.Function<? super java.util.List<String>, String> joiner) {
        this();
    }

    @Override
    public String getText() {
        return textField.getText();
    }

    @Override
    public void setText(String text) {
        textField.setText(text);
    }

    /** The document of the text field. */
    public javax.swing.text.Document getDocument() {
        return textField.getDocument();
    }

    public JTextField getTextField() {
        return textField;
    }
}
