// Stand-in for the host's focus manager: the last focused frame is the open project's; a focus request asks Swing
// for the focus.
package com.intellij.openapi.wm;

import java.awt.Component;

public class IdeFocusManager {
    private static final IdeFocusManager INSTANCE = new IdeFocusManager();

    public static IdeFocusManager getGlobalInstance() {
        return INSTANCE;
    }

    public static IdeFocusManager findInstanceByComponent(Component component) {
        return INSTANCE;
    }

    /** The frame of the open project (its window where there is a display). */
    public IdeFrame getLastFocusedFrame() {
        com.intellij.openapi.project.Project[] open =
            com.intellij.openapi.project.ProjectManager.getInstance().getOpenProjects();
        if (open.length == 0) {
            return null;
        }
        javax.swing.JFrame frame = WindowManager.getInstance().getFrame(open[0]);
        return frame instanceof IdeFrame ? (IdeFrame) frame : () -> open[0];
    }

    public void requestFocus(Component component, boolean forced) {
        component.requestFocusInWindow();
    }

    /** Runs the request once focus has settled: at once here, as there is no window whose focus could move. */
    public void doWhenFocusSettlesDown(Runnable runnable) {
        runnable.run();
    }
}
