// Stand-in for the host's dark text-field look: the plain Swing text-field look.
package com.intellij.ide.ui.laf.darcula.ui;

import javax.swing.JComponent;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.basic.BasicTextFieldUI;

public class DarculaTextFieldUI extends BasicTextFieldUI {
    public static ComponentUI createUI(JComponent component) {
        return new DarculaTextFieldUI();
    }
}
