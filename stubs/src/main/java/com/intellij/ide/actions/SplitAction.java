/*
 * Stand-in for the IDE's SplitAction: the key that keeps a file's editor tab from being split.
 */
package com.intellij.ide.actions;

import com.intellij.openapi.util.Key;

public final class SplitAction {
    public static final Key<Boolean> FORBID_TAB_SPLIT = Key.create("FORBID_TAB_SPLIT");

    private SplitAction() {
    }
}
