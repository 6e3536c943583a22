// Stand-in for the host's welcome frame: shown when no project is open, it is the frame the registered welcome-frame
// provider makes (extension point com.intellij.welcomeFrameProvider), shown where there is a display; the texts it
// shows (labels, links, buttons, a list's rows as rendered) are printed, and the input's sections of its title click in it.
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
                    if (frame instanceof java.awt.Container) {
                        printTexts((java.awt.Container) frame);
                        // the user's clicks in it: the input's sections of its title (`click = Configure`)
                        String title = frame instanceof java.awt.Frame ? ((java.awt.Frame) frame).getTitle() : null;
                        for (com.intellij.idea.UserInput.Section clicks; title != null
                            && (clicks = com.intellij.idea.UserInput.take(title)) != null; ) {
                            com.intellij.idea.UserInput.click(clicks, (java.awt.Container) frame);
                        }
                    }
                    return;
                }
            } catch (java.awt.HeadlessException e) {
                System.out.println("welcome frame: " + provider.getClass().getName() + " needs a display");
            }
        }
        System.out.println("welcome frame: shown");
    }

    /** Prints the texts the frame shows (labels, links and buttons that are visible), in the frame's order. */
    private static void printTexts(java.awt.Container container) {
        for (java.awt.Component child : container.getComponents()) {
            if (!child.isVisible()) {
                continue;
            }
            String text = child instanceof javax.swing.AbstractButton ? ((javax.swing.AbstractButton) child).getText()
                : child instanceof javax.swing.JLabel ? ((javax.swing.JLabel) child).getText() : null;
            if (text != null && !text.isEmpty()) {
                System.out.println("  " + (child instanceof javax.swing.JLabel ? "label: " : "link: ") + text);
            }
            if (child instanceof javax.swing.JList) {
                // a list's rows show what its renderer gives for each item
                @SuppressWarnings("unchecked") javax.swing.JList<Object> list = (javax.swing.JList<Object>) child;
                for (int row = 0; row < list.getModel().getSize(); row++) {
                    java.awt.Component rendered = list.getCellRenderer()
                        .getListCellRendererComponent(list, list.getModel().getElementAt(row), row, false, false);
                    System.out.println("  row " + row + ":");
                    printTexts(new javax.swing.JPanel(new java.awt.BorderLayout()) { { add(rendered); } });
                }
            } else if (child instanceof java.awt.Container) {
                printTexts((java.awt.Container) child);
            }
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
