/*
 * Stand-in for the IDE's KeyboardShortcut: one or two key strokes bound to an action.
 */
package com.intellij.openapi.actionSystem;

import javax.swing.KeyStroke;

public class KeyboardShortcut extends Shortcut {
    private final KeyStroke firstKeyStroke;
    private final KeyStroke secondKeyStroke;

    public KeyboardShortcut(KeyStroke firstKeyStroke, KeyStroke secondKeyStroke) {
        this.firstKeyStroke = firstKeyStroke;
        this.secondKeyStroke = secondKeyStroke;
    }

    @Override
    public boolean isKeyboard() {
        return true;
    }
}
