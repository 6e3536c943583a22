/*
 * Stand-in for the IDE's description of a tool window registered by code (not by plugin.xml): its id, icon and
 * side. ToolWindowManager.registerToolWindow(task) makes a window without a factory; the caller fills it.
 */
package com.intellij.openapi.wm;

import javax.swing.Icon;

public final class RegisterToolWindowTask {
    public final String id;
    public final Icon icon;
    public final ToolWindowAnchor anchor;
    public final boolean canCloseContent;

    private RegisterToolWindowTask(String id, Icon icon, ToolWindowAnchor anchor, boolean canCloseContent) {
        this.id = id;
        this.icon = icon;
        this.anchor = anchor;
        this.canCloseContent = canCloseContent;
    }

    public static RegisterToolWindowTask closable(String id, Icon icon, ToolWindowAnchor anchor) {
        return new RegisterToolWindowTask(id, icon, anchor, true);
    }

    public static RegisterToolWindowTask notClosable(String id, ToolWindowAnchor anchor) {
        return new RegisterToolWindowTask(id, null, anchor, false);
    }

    public static RegisterToolWindowTask notClosable(String id, Icon icon, ToolWindowAnchor anchor) {
        return new RegisterToolWindowTask(id, icon, anchor, false);
    }
}
