/*
 * Stand-in for the host's TypedAction: the editor's action for a typed character (the start's --type types through
 * the typed handlers itself); one for the application.
 */
package com.intellij.openapi.editor.actionSystem;

import com.intellij.openapi.editor.impl.TypedActionImpl;

public abstract class TypedAction {
    private static final TypedAction INSTANCE = new TypedActionImpl();

    public static TypedAction getInstance() {
        return INSTANCE;
    }
}
