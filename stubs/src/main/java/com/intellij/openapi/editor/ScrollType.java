/*
 * Stand-in for the host's scroll kinds (absent from intellij-core).
 */
package com.intellij.openapi.editor;

public enum ScrollType {
    RELATIVE, CENTER, MAKE_VISIBLE, CENTER_UP, CENTER_DOWN
}
