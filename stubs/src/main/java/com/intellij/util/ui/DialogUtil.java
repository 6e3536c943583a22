// Stand-in for the platform's dialog helpers: an '&' in a button's text becomes its mnemonic.
package com.intellij.util.ui;

import javax.swing.AbstractButton;

public final class DialogUtil {
    private DialogUtil() {
    }

    public static void registerMnemonic(AbstractButton button) {
        String text = button.getText();
        int index = text == null ? -1 : text.indexOf('&');
        if (index >= 0 && index + 1 < text.length()) {
            button.setText(text.substring(0, index) + text.substring(index + 1));
            button.setMnemonic(text.charAt(index + 1));
            button.setDisplayedMnemonicIndex(index);
        }
    }
}
