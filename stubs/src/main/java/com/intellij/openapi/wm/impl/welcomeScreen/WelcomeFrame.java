// Stand-in for the host's welcome frame: no window opens here; showing it prints that it would be shown.
package com.intellij.openapi.wm.impl.welcomeScreen;

import com.intellij.openapi.project.ProjectManager;

public final class WelcomeFrame {
    private WelcomeFrame() {
    }

    /** The welcome frame; none is open here. */
    public static com.intellij.openapi.wm.IdeFrame getInstance() {
        return () -> null;
    }

    public static void showIfNoProjectOpened() {
        if (ProjectManager.getInstance().getOpenProjects().length == 0) {
            System.out.println("welcome frame: shown");
        }
    }

    /** The frame's companion, as the host's Kotlin class has it. */
    public static final class Companion {
        private Companion() {
        }

        public static void resetInstance() {
        }
    }
}
