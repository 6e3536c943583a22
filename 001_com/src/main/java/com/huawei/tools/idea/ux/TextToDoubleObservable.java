/*
 * Binds a Swing text component to a Double value. The constructor registers a document listener
 * that calls the inherited onChanged on each insert or removal. get parses the text on demand and
 * caches the last valid number, and text that cannot be parsed is later overwritten with that
 * cached number. set and update write a number back into the component.
 */
package com.huawei.tools.idea.ux;

import com.huawei.common.ui.binding.ObservableUiComponent;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.util.text.StringUtil;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.JTextComponent;

/**
 * TextToDoubleObservable
 */
public class TextToDoubleObservable extends ObservableUiComponent<Double> {
    /**
     * Used inside a bracket expression in get, so the pattern accepts only runs of digits and
     * dots.
     */
    private static final String DIGITAL = "0-9.";
    private final JTextComponent textComponent;

    /**
     * Last valid number, 0.0 at first; get returns it unchanged when the text is empty or invalid.
     */
    private Double value = 0.0D;

    public TextToDoubleObservable(JTextComponent textComponent) {
        this.textComponent = textComponent;
        textComponent.getDocument().addDocumentListener(new DocumentListener() {
            @Override
            public void insertUpdate(DocumentEvent event) {
                onChanged();
            }

            @Override
            public void removeUpdate(DocumentEvent event) {
                onChanged();
            }

            @Override
            public void changedUpdate(DocumentEvent event) {
            }
        });
    }

    @Override
    public Double get() {
        String text = textComponent.getText();
        boolean notDigital = false;
        if (StringUtil.isNotEmpty(text)) {
            // 只允许输入数字和.
            if (text.matches("^[" + DIGITAL + "]+$")) {
                try {
                    value = Double.parseDouble(text);
                } catch (NumberFormatException e) {
                    notDigital = true;
                }
            } else {
                notDigital = true;
            }
        }

        if (notDigital) {
            // The reset is deferred because Swing documents refuse edits made while they notify
            // listeners; "1.2.3" passes the pattern but fails parsing, and "-3" fails the pattern,
            // so both are reset this way.
            ApplicationManager.getApplication().invokeLater(() -> textComponent.setText(Double.toString(value)));
        }
        return value;
    }

    @Override
    public void set(Double newValue) {
        if (newValue == null) {
            return;
        }

        // 只有值改变，才触发事件
        if (!value.equals(newValue)) {
            update(newValue);
        }
    }

    @Override
    public void update(Double updateValue) {
        if (updateValue == null) {
            return;
        }

        textComponent.setText(Double.toString(updateValue));
        value = updateValue;
    }
}
