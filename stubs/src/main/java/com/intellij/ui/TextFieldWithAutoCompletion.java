// Stand-in for the host's TextFieldWithAutoCompletion: an editor text field (its text is an editor document) whose
// completion offers the provider's variants. No completion popup shows here; the field shows the document's text.
package com.intellij.ui;

import com.intellij.openapi.editor.Document;
import com.intellij.openapi.editor.event.DocumentEvent;
import com.intellij.openapi.editor.event.DocumentListener;
import com.intellij.openapi.editor.impl.DocumentImpl;
import com.intellij.openapi.project.Project;

import java.awt.BorderLayout;
import java.util.Collection;

import javax.swing.Icon;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class TextFieldWithAutoCompletion<T> extends JPanel {
    private final Document myDocument;

    private final JTextField myField = new JTextField();

    public TextFieldWithAutoCompletion(Project project, StringsCompletionProvider provider, boolean showCompletionHint,
        String text) {
        super(new BorderLayout());
        myDocument = new DocumentImpl(text == null ? "" : text, true);
        myField.setText(myDocument.getText());
        myDocument.addDocumentListener(new DocumentListener() {
            @Override
            public void documentChanged(DocumentEvent event) {
                myField.setText(myDocument.getText());
            }
        });
        add(myField, BorderLayout.CENTER);
    }

    public Document getDocument() {
        return myDocument;
    }

    public String getText() {
        return myDocument.getText();
    }

    public void setText(String text) {
        myDocument.setText(text == null ? "" : text);
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        myField.setEnabled(enabled);
    }

    /** The variants a text field offers: fixed strings. */
    public static class StringsCompletionProvider {
        public StringsCompletionProvider(Collection<String> variants, Icon icon) {
        }
    }
}
