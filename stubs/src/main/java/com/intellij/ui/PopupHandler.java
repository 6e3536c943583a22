/*
 * Stand-in for the host's context menus of components: the menu's group is kept on the component; no mouse clicks
 * here.
 */
package com.intellij.ui;

import com.intellij.openapi.actionSystem.ActionGroup;

import javax.swing.JComponent;

public final class PopupHandler {
    private PopupHandler() {
    }

    public static void installPopupMenu(JComponent component, ActionGroup group, String place) {
        component.putClientProperty(PopupHandler.class, group);
    }
}
