/*
 * Stand-in for the host's wrap kinds (absent from intellij-core).
 */
package com.intellij.formatting;

public enum WrapType {
    ALWAYS, NORMAL, NONE, CHOP_DOWN_IF_LONG
}
