/*
 * Stand-in for the IDE's EditorTextField: a one-line text field whose text is held in a document; typing updates
 * the document, and its listeners hear of it.
 */
package com.intellij.ui;

import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.editor.impl.DocumentImpl;

import java.awt.BorderLayout;

import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

public class EditorTextField extends JPanel {
    private final Document document = new DocumentImpl("");
    private final JTextField field = new JTextField();

    public EditorTextField(String text) {
        this();
        setText(text);
    }

    public EditorTextField() {
        super(new BorderLayout());
        add(field, BorderLayout.CENTER);
        field.getDocument().addDocumentListener(new DocumentListener() {
            @Override
            public void insertUpdate(DocumentEvent event) {
                changed();
            }

            @Override
            public void removeUpdate(DocumentEvent event) {
                changed();
            }

            @Override
            public void changedUpdate(DocumentEvent event) {
            }
        });
    }

    private void changed() {
        if (!field.getText().equals(document.getText())) {
            ApplicationManager.getApplication().runWriteAction(() -> document.setText(field.getText()));
        }
    }

    /**
     * Changes flow only from the field into this document; text set on the document directly never
     * reaches the field, whereas the IDE's field shows its document.
     */
    public Document getDocument() {
        return document;
    }

    public String getText() {
        return document.getText();
    }

    public void setText(String text) {
        field.setText(text == null ? "" : text);
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        field.setEnabled(enabled);
    }
}
