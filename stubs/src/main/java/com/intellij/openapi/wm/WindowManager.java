// Stand-in for the host's window manager: each open project has its IDE frame, a window that is made where there is
// a display (not shown: the start shows what it is asked to in frames of its own); headless there is no window.
package com.intellij.openapi.wm;

import com.intellij.openapi.project.Project;

import java.awt.GraphicsEnvironment;
import java.util.Map;
import java.util.WeakHashMap;

import javax.swing.JComponent;
import javax.swing.JFrame;

public class WindowManager {
    private static final WindowManager INSTANCE = new WindowManager();

    private final Map<Project, JFrame> frames = new WeakHashMap<>();

    public static WindowManager getInstance() {
        return INSTANCE;
    }

    public JFrame getFrame(Project project) {
        if (project == null || GraphicsEnvironment.isHeadless()) {
            return null;
        }
        synchronized (frames) {
            return frames.computeIfAbsent(project, ProjectFrame::new);
        }
    }

    /** Remembers the closing project's window place for the next frame: nothing to remember here. */
    public void updateDefaultFrameInfoOnProjectClose(Project project) {
    }

    /** The IDE frame of a project: a window titled with its name, its root pane the frame's component. */
    private static final class ProjectFrame extends JFrame implements IdeFrame {
        private final transient Project project;

        ProjectFrame(Project project) {
            super(project.getName());
            this.project = project;
            setSize(1280, 800);
        }

        @Override
        public Project getProject() {
            return project;
        }

        @Override
        public JComponent getComponent() {
            return getRootPane();
        }
    }
}
