/*
 * Stand-in for the host's extended window manager: the most recently focused window is the one Swing has
 * focused, else the frame of the open project (none headless).
 */
package com.intellij.openapi.wm.ex;

import com.intellij.openapi.wm.WindowManager;

import java.awt.KeyboardFocusManager;
import java.awt.Window;

public class WindowManagerEx extends WindowManager {
    private static final WindowManagerEx INSTANCE = new WindowManagerEx();

    public static WindowManagerEx getInstanceEx() {
        return INSTANCE;
    }

    public Window getMostRecentFocusedWindow() {
        Window active = KeyboardFocusManager.getCurrentKeyboardFocusManager().getActiveWindow();
        com.intellij.openapi.project.Project[] open =
            com.intellij.openapi.project.ProjectManager.getInstance().getOpenProjects();
        return active != null || open.length == 0 ? active : getFrame(open[0]);
    }
}
