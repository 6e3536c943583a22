/*
 * Stand-in for the IDE's FilterComponent: a text field for a filter; a change of its text (as the user types) and
 * pressing Enter in it apply the filter.
 */
package com.intellij.ui;

import java.awt.BorderLayout;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JTextField;

public abstract class FilterComponent extends JPanel {
    private final JTextField textEditor = new JTextField();

    public FilterComponent(String propertyName, int historyLength) {
        super(new BorderLayout());
        add(textEditor, BorderLayout.CENTER);
        textEditor.addActionListener(event -> filter());
        textEditor.getDocument().addDocumentListener(new DocumentAdapter() {
            @Override
            protected void textChanged(javax.swing.event.DocumentEvent event) {
                filter();
            }
        });
    }

    public String getFilter() {
        return textEditor.getText();
    }

    public void setFilter(String filter) {
        textEditor.setText(filter);
    }

    public JTextField getTextEditor() {
        return textEditor;
    }

    public JComponent getPopupLocationComponent() {
        return textEditor;
    }

    public abstract void filter();

    public void dispose() {
    }
}
