/*
 * Exposes a Swing text component as an observable string: get and set read and write its text.
 * Each insertion into or removal from its document calls onChanged, which runs the registered
 * listeners, such as a binding that copies the text elsewhere.
 */
package com.huawei.deveco.projectmgmt.ohos.wizard.binding;

import com.intellij.openapi.util.text.StringUtil;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.JTextComponent;

public class TextObservable extends ObservableUiComponent<String> {
    private final JTextComponent textComponent;

    public TextObservable(JTextComponent component) {
        textComponent = component;
        textComponent.getDocument().addDocumentListener(new DocumentListener() {
            @Override
            public void insertUpdate(DocumentEvent event) {
                onChanged();
            }

            @Override
            public void removeUpdate(DocumentEvent event) {
                onChanged();
            }

            // Attribute-only changes leave the text as it is, so they notify nobody.
            @Override
            public void changedUpdate(DocumentEvent event) {

            }
        });
    }

    @Override
    public String get() {
        return textComponent.getText();
    }

    @Override
    public void set(String value) {
        if (!StringUtil.equals(value, textComponent.getText())) {
            // setText edits the document, so the listener above also runs onChanged.
            textComponent.setText(value);
        }
    }

    @Override
    public void update(String value) {
        textComponent.setText(value);
    }
}
