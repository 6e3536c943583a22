/*
 * When a project closes, finds the registered background tasks whose progress is an
 * InstallSelectedProgress and tears down the IDE indicator that the progress held for that
 * project. Tasks with any other progress type are left running untouched, and the removal, finish
 * and dispose steps run in that order.
 */
package com.huawei.deveco.sdkmanager.idea.ui.task;

import com.huawei.deveco.sdkmanager.core.domain.Progress;
import com.huawei.deveco.sdkmanager.idea.ui.progress.InstallSelectedProgress;
import com.huawei.deveco.sdkmanager.idea.util.ThreadUtil;
import com.intellij.openapi.progress.ProgressIndicator;
import com.intellij.openapi.progress.impl.BackgroundableProcessIndicator;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.project.ProjectManagerListener;
import com.intellij.openapi.util.Disposer;

import java.util.Collection;

import org.jetbrains.annotations.NotNull;

/**
 * 后台任务项目监听器
 */
public class BackgroundTaskProjectListener implements ProjectManagerListener {
    @Override
    public void projectClosed(@NotNull Project project) {
        ThreadUtil.runInEDT(() -> {
            BackgroundTaskManager backgroundTaskManager = BackgroundTaskManager.getInstance();
            Collection<BackgroundTask> backgroundTasks = backgroundTaskManager.getAllTasks();
            // The values view comes from a ConcurrentHashMap, so tasks that are added or removed
            // during the loop cause no ConcurrentModificationException.
            for (BackgroundTask task : backgroundTasks) {
                Progress progress = task.getProgress();
                if (progress instanceof InstallSelectedProgress) {
                    InstallSelectedProgress onlineProgress = (InstallSelectedProgress) progress;
                    // The indicator is looked up and removed by the project's location hash; a
                    // null result, or an indicator of another type, is left alone.
                    ProgressIndicator progressIndicator = onlineProgress
                        .removeProgressIndicator(project.getLocationHash());
                    if (progressIndicator instanceof BackgroundableProcessIndicator) {
                        BackgroundableProcessIndicator backgroundableProcessIndicator =
                            (BackgroundableProcessIndicator) progressIndicator;
                        // finish(task) ends the indicator for this task before Disposer releases
                        // its resources.
                        backgroundableProcessIndicator.finish(task);
                        Disposer.dispose(backgroundableProcessIndicator);
                    }
                } else {
                    // A task whose progress is not InstallSelectedProgress is skipped, and
                    // later tasks are still visited.
                    continue;
                }
            }
        });
    }
}
