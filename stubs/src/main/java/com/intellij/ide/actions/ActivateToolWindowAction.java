/*
 * Stand-in for the IDE's ActivateToolWindowAction: names the action that brings a tool window forward.
 */
package com.intellij.ide.actions;

public final class ActivateToolWindowAction {
    private ActivateToolWindowAction() {
    }

    public static String getActionIdForToolWindow(String id) {
        return "Activate" + id.replace(" ", "") + "ToolWindow";
    }
}
