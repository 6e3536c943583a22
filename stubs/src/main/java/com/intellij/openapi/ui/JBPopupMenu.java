/*
 * Stand-in for the IDE's JBPopupMenu: a plain Swing popup menu. Where its invoker is not on a screen (a headless
 * start), showing it only marks it visible. The last one shown is kept for the start's input, which picks its items.
 */
package com.intellij.openapi.ui;

import java.awt.Component;

import javax.swing.JPopupMenu;

public class JBPopupMenu extends JPopupMenu {
    /** The popup menu shown last. */
    public static JPopupMenu lastShown;

    @Override
    public void show(Component invoker, int x, int y) {
        lastShown = this;
        if (invoker != null && invoker.isShowing()) {
            super.show(invoker, x, y);
        } else {
            setInvoker(invoker);
        }
    }
}
