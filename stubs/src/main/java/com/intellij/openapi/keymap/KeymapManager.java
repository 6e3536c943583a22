/*
 * Stand-in for the host's KeymapManager: the keymap in force. No keys are bound here, so every action has no
 * shortcut.
 */
package com.intellij.openapi.keymap;

import com.intellij.openapi.actionSystem.Shortcut;

import org.jetbrains.annotations.NotNull;

public class KeymapManager {
    private static final KeymapManager INSTANCE = new KeymapManager();

    private final Keymap active = actionId -> new Shortcut[0];

    public static KeymapManager getInstance() {
        return INSTANCE;
    }

    public @NotNull Keymap getActiveKeymap() {
        return active;
    }
}
