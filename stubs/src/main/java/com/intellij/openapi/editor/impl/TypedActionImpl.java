/*
 * Stand-in for the host's TypedActionImpl: the typed action with its default handler of raw typing.
 */
package com.intellij.openapi.editor.impl;

import com.intellij.openapi.editor.actionSystem.TypedAction;

public class TypedActionImpl extends TypedAction {
    private final DefaultRawTypedHandler defaultRawTypedHandler = new DefaultRawTypedHandler();

    public DefaultRawTypedHandler getDefaultRawTypedHandler() {
        return defaultRawTypedHandler;
    }
}
