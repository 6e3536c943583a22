// Stand-in for the host's welcome frame: no window opens here; showing it prints that it would be shown.
package com.intellij.openapi.wm.impl.welcomeScreen;

import com.intellij.openapi.project.ProjectManager;

public final class WelcomeFrame {
    private WelcomeFrame() {
    }

    public static void showIfNoProjectOpened() {
        if (ProjectManager.getInstance().getOpenProjects().length == 0) {
            System.out.println("welcome frame: shown");
        }
    }
}
