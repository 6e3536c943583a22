/*
 * Stand-in for the host's Keymap: the shortcuts bound to actions.
 */
package com.intellij.openapi.keymap;

import com.intellij.openapi.actionSystem.Shortcut;

import org.jetbrains.annotations.NotNull;

public interface Keymap {
    Shortcut @NotNull [] getShortcuts(String actionId);

    void addShortcut(String actionId, Shortcut shortcut);
}
