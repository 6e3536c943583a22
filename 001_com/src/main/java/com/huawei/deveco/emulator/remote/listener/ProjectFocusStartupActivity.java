/*
 * Tracks which open project last gained focus, lost focus or finished loading, so other code can
 * pick a project to act on. Startup runs for each opened project: it records the project as last
 * loaded, attaches a window listener to its frame, and registers a logout observer that releases
 * the remote emulator. A project-manager listener, registered once when the class loads, undoes
 * this when a project closes. It detaches the window listener, releases the remote emulator only
 * when no more than one project is open, and clears any of the three references that point at the
 * closing project.
 */
package com.huawei.deveco.emulator.remote.listener;

import com.huawei.deveco.emulator.remote.api.RemoteEmulatorHandler;
import com.huawei.deveco.emulator.remote.ui.RemoteDeviceToolWindow;
import com.huawei.deveco.hos.login.LogSubject;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.project.ProjectManager;
import com.intellij.openapi.project.VetoableProjectManagerListener;
import com.intellij.openapi.startup.StartupActivity;
import com.intellij.openapi.wm.WindowManager;

import java.awt.Window;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

public class ProjectFocusStartupActivity implements StartupActivity {

    /**
     * Set on window activation and read by getLastActiveProject.
     */
    private static Project lastActiveProject = null;

    private static Project lastDeactiveProject = null;

    /**
     * Set when a project finishes startup; used as the fallback when no window has been activated.
     */
    private static Project lastLoadProject = null;

    /**
     * Each instance registers itself in the map when constructed, so project closing can find it
     * and remove it from the frame.
     */
    private static class MyWindowListener extends WindowAdapter {

        private Project project;

        MyWindowListener(Project project) {
            this.project = project;
            projectListenerMap.put(project, this);
        }

        @Override
        public void windowDeactivated(WindowEvent event) {
            setLastDeactiveProject(project);
        }

        @Override
        public void windowActivated(WindowEvent event) {
            setLastActiveProject(project);
            // Besides recording focus, lets the tool window react to this project's window
            // becoming active.
            RemoteDeviceToolWindow.onWindowActivated(project);
        }

    }

    /**
     * Synchronized because entries are added at startup and removed during project closing.
     */
    private static Map<Project, WindowListener> projectListenerMap = Collections.synchronizedMap(new HashMap<Project, WindowListener>());

    static {
        ProjectManager.getInstance().addProjectManagerListener(new VetoableProjectManagerListener() {
            @Override
            public boolean canClose(@NotNull Project project) {
                // Never vetoes a close; the listener exists only for the cleanup in
                // projectClosingBeforeSave.
                return true;
            }

            @Override
            public void projectClosingBeforeSave(@NotNull Project project) {
                Window window = WindowManager.getInstance().getFrame(project);
                WindowListener listener = projectListenerMap.remove(project);
                if (listener != null) {
                    window.removeWindowListener(listener);
                }

                Project[] projects = ProjectManager.getInstance().getOpenProjects();
                // With more than one open project nothing is released here; otherwise the remote
                // emulator is released for this project.
                if (projects.length > 1) {
                    // do nothing, because current remote emulator used by some other project
                } else {
                    RemoteEmulatorHandler.release(project);
                }
                LogSubject.clear(project);
                RemoteDeviceToolWindow.onWindowClosed(project);

                // Clearing these stops the getters from returning a project that is closing.
                if (lastActiveProject == project) {
                    lastActiveProject = null;
                }
                if (lastDeactiveProject == project) {
                    lastDeactiveProject = null;
                }
                if (lastLoadProject == project) {
                    lastLoadProject = null;
                }
            }
        });
    }

    @Override
    public void runActivity(@NotNull Project project) {
        lastLoadProject = project;
        Window window = WindowManager.getInstance().getFrame(project);
        window.addWindowListener(new MyWindowListener(project));
        // Logging out releases the remote emulator for this project.
        LogSubject.addLogoutObserver(() -> {
            RemoteEmulatorHandler.release(project);
        }, project);

        // Queued so the tool window handles this project's activation on the application thread
        // after startup.
        ApplicationManager.getApplication().invokeLater(() -> RemoteDeviceToolWindow.onWindowActivated(project));
    }

    /**
     * Falls back to the last loaded project when no window has been activated yet, or after the
     * active one closed.
     */
    public static Project getLastActiveProject() {
        if (lastActiveProject != null) {
            return lastActiveProject;
        } else {
            return lastLoadProject;
        }
    }

    /**
     * Falls back through the last active project and then the last loaded one, so it can return
     * null only when all three are null.
     */
    public static Project getLastDeactiveProject() {
        if (lastDeactiveProject != null) {
            return lastDeactiveProject;
        } else {
            return getLastActiveProject();
        }
    }

    public static void setLastActiveProject(Project lastActiveProject) {
        ProjectFocusStartupActivity.lastActiveProject = lastActiveProject;
    }

    public static void setLastDeactiveProject(Project lastDeactiveProject) {
        ProjectFocusStartupActivity.lastDeactiveProject = lastDeactiveProject;
    }

}
