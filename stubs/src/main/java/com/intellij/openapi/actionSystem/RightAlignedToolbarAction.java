/*
 * Stand-in for the host's marker of toolbar actions shown at the toolbar's right end.
 */
package com.intellij.openapi.actionSystem;

public interface RightAlignedToolbarAction {
}
