/*
 * Stand-in for the host's KeymapManager: the keymap in force. It binds only the shortcuts added at run time.
 */
package com.intellij.openapi.keymap;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import com.intellij.openapi.actionSystem.Shortcut;

import org.jetbrains.annotations.NotNull;

/**
 * One keymap for the whole run keeps a list per action id; unknown ids give empty arrays.
 */
public class KeymapManager {
    private static final KeymapManager INSTANCE = new KeymapManager();

    private final Keymap active = new Keymap() {
        private final Map<String, List<Shortcut>> shortcuts = new ConcurrentHashMap<>();

        @Override
        public Shortcut @NotNull [] getShortcuts(String actionId) {
            return shortcuts.getOrDefault(actionId, List.of()).toArray(new Shortcut[0]);
        }

        @Override
        public void addShortcut(String actionId, Shortcut shortcut) {
            shortcuts.computeIfAbsent(actionId, id -> new CopyOnWriteArrayList<>()).add(shortcut);
        }
    };

    public static KeymapManager getInstance() {
        return INSTANCE;
    }

    public @NotNull Keymap getActiveKeymap() {
        return active;
    }
}
