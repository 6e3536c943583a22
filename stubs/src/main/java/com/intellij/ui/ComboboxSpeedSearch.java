// Stand-in for the host's speed search of a combo box: typing selects the first item whose text (as the subclass
// gives it) starts with what was typed.
package com.intellij.ui;

import javax.swing.JComboBox;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

public class ComboboxSpeedSearch {
    private final StringBuilder typed = new StringBuilder();

    public ComboboxSpeedSearch(JComboBox<?> comboBox) {
        comboBox.addKeyListener(new KeyAdapter() {
            @Override
            public void keyTyped(KeyEvent event) {
                typed.append(event.getKeyChar());
                for (int i = 0; i < comboBox.getItemCount(); i++) {
                    String text = getElementText(comboBox.getItemAt(i));
                    if (text != null && text.startsWith(typed.toString())) {
                        comboBox.setSelectedIndex(i);
                        return;
                    }
                }
                typed.setLength(0);
            }
        });
    }

    protected String getElementText(Object element) {
        return element == null ? null : element.toString();
    }
}
