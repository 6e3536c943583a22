/*
 * Stand-in for the IDE's ToolWindowAnchor: the side of the frame a tool window sits on.
 */
package com.intellij.openapi.wm;

public enum ToolWindowAnchor {
    TOP, LEFT, BOTTOM, RIGHT
}
