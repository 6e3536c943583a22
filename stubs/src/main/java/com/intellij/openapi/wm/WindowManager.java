// Stand-in for the host's window manager: no project has a window here.
package com.intellij.openapi.wm;

import com.intellij.openapi.project.Project;

import javax.swing.JFrame;

public class WindowManager {
    private static final WindowManager INSTANCE = new WindowManager();

    public static WindowManager getInstance() {
        return INSTANCE;
    }

    public JFrame getFrame(Project project) {
        return null;
    }

    /** Remembers the closing project's window place for the next frame: nothing to remember here. */
    public void updateDefaultFrameInfoOnProjectClose(Project project) {
    }
}
