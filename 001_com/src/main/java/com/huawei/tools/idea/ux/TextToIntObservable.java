/*
 * Binds a Swing text component to an Integer value: a document listener calls the inherited
 * onChanged on each edit, get parses the text on demand and caches the last valid number, and set
 * and update write numbers back into the component.
 */
package com.huawei.tools.idea.ux;

import com.huawei.common.ui.binding.ObservableUiComponent;
import com.intellij.openapi.util.text.StringUtil;

import javax.swing.SwingUtilities;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.JTextComponent;

/**
 * TextToIntObservable
 */
public class TextToIntObservable extends ObservableUiComponent<Integer> {
    private final JTextComponent textComponent;

    /**
     * Last valid number, 0 at first; empty text leaves it unchanged.
     */
    private Integer value = 0;

    public TextToIntObservable(JTextComponent textComponent) {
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
    public Integer get() {
        String text = textComponent.getText();
        if (StringUtil.isNotEmpty(text)) {
            try {
                // parseInt accepts a leading sign, so "-5" is valid here, while "12a" or a number
                // beyond the int range throws and is reverted.
                value = Integer.parseInt(text);
            } catch (NumberFormatException e) {
                String previous = Integer.toString(value);
                // The old value is captured as a string and the reset is deferred, so the document
                // is not edited during its own notification.
                SwingUtilities.invokeLater(() -> textComponent.setText(previous));
            }
        }
        return value;
    }

    @Override
    public void set(Integer newValue) {
        if (newValue == null) {
            return;
        }

        // 只有值改变，才触发事件
        if (!value.equals(newValue)) {
            textComponent.setText(Integer.toString(newValue));
            value = newValue;
        }
    }

    @Override
    public void update(Integer updateValue) {
        if (updateValue == null) {
            return;
        }

        textComponent.setText(Integer.toString(updateValue));
        value = updateValue;
    }
}
