/*
 * Stand-in for the host's Shortcut: a key or mouse gesture bound to an action.
 */
package com.intellij.openapi.actionSystem;

public abstract class Shortcut {
    public abstract boolean isKeyboard();
}
