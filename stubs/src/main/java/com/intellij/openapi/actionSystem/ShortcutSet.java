// Stand-in for the host's ShortcutSet: the key strokes that run an action.
package com.intellij.openapi.actionSystem;

import javax.swing.KeyStroke;

public interface ShortcutSet {
    KeyStroke[] getKeyStrokes();
}
