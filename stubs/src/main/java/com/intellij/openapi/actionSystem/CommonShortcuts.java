// Stand-in for the host's common shortcuts: the ones the project names.
package com.intellij.openapi.actionSystem;

import java.awt.event.KeyEvent;

import javax.swing.KeyStroke;

public final class CommonShortcuts {
    public static final ShortcutSet ESCAPE = () -> new KeyStroke[] {KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0)};

    private CommonShortcuts() {
    }
}
