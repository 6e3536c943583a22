/*
 * Adapts a Swing text component's content to an observable by listening to its document.
 */
package com.huawei.common.ui.binding;

import com.intellij.openapi.util.text.StringUtil;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.JTextComponent;

public class TextObservable extends ObservableUiComponent<String> {
    private final JTextComponent textComponent;

    public TextObservable(JTextComponent component) {
        this.textComponent = component;
        // setText replaces content with a removal and then an insertion, so one set can call
        // onChanged twice, first seeing the text after removal.
        textComponent.getDocument().addDocumentListener(new DocumentListener() {
            @Override
            public void insertUpdate(DocumentEvent e) {
                onChanged();
            }

            @Override
            public void removeUpdate(DocumentEvent e) {
                onChanged();
            }

            // Attribute changes do not alter the text, so they are ignored.
            @Override
            public void changedUpdate(DocumentEvent e) {
            }
        });
    }

    @Override
    public String get() {
        return textComponent.getText();
    }

    @Override
    public void set(String value) {
        // Skips identical text to avoid document events that would feed back through a two-way
        // binding.
        if (!StringUtil.equals(value, textComponent.getText())) {
            textComponent.setText(value);
        }
    }

    @Override
    public void update(String value) {
        textComponent.setText(value);
    }
}
