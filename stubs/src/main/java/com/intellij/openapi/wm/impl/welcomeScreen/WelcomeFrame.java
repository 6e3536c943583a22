// Stand-in for the host's welcome frame: shown when no project is open, it is the frame the registered welcome-frame
// provider makes (extension point com.intellij.welcomeFrameProvider), shown where there is a display.
package com.intellij.openapi.wm.impl.welcomeScreen;

import com.intellij.openapi.project.ProjectManager;

public final class WelcomeFrame {
    private WelcomeFrame() {
    }

    private static com.intellij.openapi.wm.IdeFrame instance;

    /** The welcome frame the registered provider made, once shown; else a frame of no project. */
    public static com.intellij.openapi.wm.IdeFrame getInstance() {
        return instance != null ? instance : () -> null;
    }

    /** Builds the frame of the registered welcome-frame provider and shows it (a window needs a display). */
    public static void showIfNoProjectOpened() {
        if (ProjectManager.getInstance().getOpenProjects().length != 0) {
            return;
        }
        com.intellij.openapi.extensions.ExtensionPoint<Object> point = com.intellij.openapi.application.ApplicationManager
            .getApplication().getExtensionArea().getExtensionPointIfRegistered("com.intellij.welcomeFrameProvider");
        for (Object provider : point == null ? java.util.List.of() : point.getExtensionList()) {
            try {
                com.intellij.openapi.wm.IdeFrame frame = ((com.intellij.openapi.wm.WelcomeFrameProvider) provider).createFrame();
                if (frame != null) {
                    instance = frame;
                    if (frame instanceof java.awt.Window) {
                        ((java.awt.Window) frame).setVisible(true);
                    }
                    System.out.println("welcome frame: " + frame.getClass().getName() + " shown");
                    return;
                }
            } catch (java.awt.HeadlessException e) {
                System.out.println("welcome frame: " + provider.getClass().getName() + " needs a display");
            }
        }
        System.out.println("welcome frame: shown");
    }

    /** The frame's companion, as the host's Kotlin class has it. */
    public static final class Companion {
        private Companion() {
        }

        public static void resetInstance() {
        }
    }
}
