/*
 * Stops all profiling sessions when a project closes before saving, but only if live sessions
 * exist and the live session manager is tied to that same project.
 */
package com.huawei.profiler;

import com.huawei.deveco.projectmodel.ohos.listener.ProjectCloseListener;
import com.huawei.profiler.core.session.SessionManager;
import com.huawei.profiler.core.utils.LogPrinter;
import com.huawei.profiler.view.sessions.LiveSessionManager;
import com.intellij.openapi.project.Project;

import org.jetbrains.annotations.NotNull;

/**
 * handle the action about project close
 *
 */
public class ProjectCloseHandlerImpl extends ProjectCloseListener {
    private static final LogPrinter LOGGER = LogPrinter.createLogger(ProjectCloseHandlerImpl.class);

    @Override
    public void projectClosingBeforeSave(@NotNull Project project) {
        LOGGER.info("Project closed, project is {}", project.getName());
        // The parent's handling runs before any session cleanup.
        super.projectClosingBeforeSave(project);
        int count = LiveSessionManager.getInstance().getLiveSessionCount();
        // Identity comparison: a zero count, or sessions owned by another open project, leave
        // everything running.
        if (count > 0 && LiveSessionManager.getInstance().getProject() == project) {
            LiveSessionManager.getInstance().deleteLiveSessionCount();
            SessionManager.getInstance().stopAllSession();
        }
    }
}
