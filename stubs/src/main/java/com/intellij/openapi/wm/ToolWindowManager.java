/*
 * Stand-in for the IDE's ToolWindowManager: the tool windows of a project, by id. The start registers one for each
 * toolWindow that plugin.xml declares and creates its content when it is shown.
 */
package com.intellij.openapi.wm;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.wm.impl.ToolWindowImpl;

import java.util.LinkedHashMap;
import java.util.Map;

public class ToolWindowManager {
    private final Project project;
    private final Map<String, ToolWindow> toolWindows = new LinkedHashMap<>();
    private String lastActiveId;

    public ToolWindowManager(Project project) {
        this.project = project;
    }

    public static ToolWindowManager getInstance(Project project) {
        return project.getService(ToolWindowManager.class);
    }

    public ToolWindow getToolWindow(String id) {
        synchronized (toolWindows) {
            return toolWindows.get(id);
        }
    }

    /** Registers a tool window that a factory fills when it is first shown. */
    public ToolWindow registerToolWindow(String id, ToolWindowFactory factory) {
        ToolWindowImpl toolWindow = new ToolWindowImpl(project, id, factory);
        synchronized (toolWindows) {
            toolWindows.put(id, toolWindow);
        }
        return toolWindow;
    }

    /** Registers a tool window that its caller fills. */
    public ToolWindow registerToolWindow(RegisterToolWindowTask task) {
        ToolWindow toolWindow = registerToolWindow(task.id, (ToolWindowFactory) null);
        if (task.icon != null) {
            toolWindow.setIcon(task.icon);
        }
        return toolWindow;
    }

    /** Whether an editor has the focus: here, whether the project has a selected editor. */
    public boolean isEditorComponentActive() {
        return com.intellij.openapi.fileEditor.FileEditorManager.getInstance(project).getSelectedEditor() != null;
    }

    public String getLastActiveToolWindowId() {
        return lastActiveId;
    }

    public void setLastActiveToolWindowId(String id) {
        lastActiveId = id;
    }

    /** Shows a balloon over a tool window's button: printed here. */
    public void notifyByBalloon(String toolWindowId, com.intellij.openapi.ui.MessageType type, String htmlBody) {
        System.out.println("[balloon " + type + " " + toolWindowId + "] " + htmlBody);
    }
}
