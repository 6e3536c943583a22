/*
 * Stand-in for the IDE's ToolWindowType: how a tool window is laid out beside the editor.
 */
package com.intellij.openapi.wm;

public enum ToolWindowType {
    DOCKED, FLOATING, SLIDING, WINDOWED
}
