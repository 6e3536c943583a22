// Stand-in for the host's application UI helpers: runs on the Swing event thread while the project is open.
package com.intellij.ui;

import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.project.Project;

import java.awt.Window;

public final class AppUIUtil {
    private AppUIUtil() {
    }

    public static void invokeLaterIfProjectAlive(Project project, Runnable runnable) {
        ApplicationManager.getApplication().invokeLater(() -> {
            if (!project.isDisposed()) {
                runnable.run();
            }
        });
    }

    public static void updateWindowIcon(Window window) {
    }
}
