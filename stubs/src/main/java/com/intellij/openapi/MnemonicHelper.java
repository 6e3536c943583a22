// Stand-in for the host's mnemonic helper: gives the buttons of a container the mnemonic of an '&' in their text.
package com.intellij.openapi;

import java.awt.Component;
import java.awt.Container;

import javax.swing.AbstractButton;

public final class MnemonicHelper {
    private MnemonicHelper() {
    }

    public static void init(Component root) {
        if (root instanceof AbstractButton) {
            AbstractButton button = (AbstractButton) root;
            String text = button.getText();
            int index = text == null ? -1 : text.indexOf('&');
            if (index >= 0 && index + 1 < text.length()) {
                button.setText(text.substring(0, index) + text.substring(index + 1));
                button.setMnemonic(text.charAt(index + 1));
                button.setDisplayedMnemonicIndex(index);
            }
        }
        if (root instanceof Container) {
            for (Component child : ((Container) root).getComponents()) {
                init(child);
            }
        }
    }
}
