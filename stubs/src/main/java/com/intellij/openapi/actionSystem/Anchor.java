// Stand-in for the host's Anchor: where in a group an action is added.
package com.intellij.openapi.actionSystem;

public enum Anchor {
    FIRST, LAST, BEFORE, AFTER
}
