// Stand-in for the host's CustomShortcutSet: the given key strokes.
package com.intellij.openapi.actionSystem;

import javax.swing.KeyStroke;

public class CustomShortcutSet implements ShortcutSet {
    private final KeyStroke[] keyStrokes;

    public CustomShortcutSet(KeyStroke... keyStrokes) {
        this.keyStrokes = keyStrokes;
    }

    @Override
    public KeyStroke[] getKeyStrokes() {
        return keyStrokes;
    }
}
