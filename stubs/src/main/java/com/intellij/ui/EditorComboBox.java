/*
 * Stand-in for the host's combo box with an editor for its text (a plain combo box of texts here).
 */
package com.intellij.ui;

import javax.swing.JComboBox;

public class EditorComboBox extends JComboBox<String> {
    public EditorComboBox(String text) {
        setEditable(true);
        setSelectedItem(text);
    }
}
