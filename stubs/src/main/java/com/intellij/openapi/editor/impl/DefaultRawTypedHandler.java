/*
 * Stand-in for the host's default handler of raw typing: what a typed handler does after the character went in joins
 * the typing's undo step in the host; there is no undo here, so there is nothing to join.
 */
package com.intellij.openapi.editor.impl;

public class DefaultRawTypedHandler {
    public void beginUndoablePostProcessing() {
    }
}
