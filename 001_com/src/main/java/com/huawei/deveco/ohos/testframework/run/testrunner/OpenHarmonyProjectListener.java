/*
 * Listens for IDE project closing and removes that project's entry from
 * OpenHarmonyTestLaunchTaskExecutor's static EXECUTOR_MAP, so the shared map no longer holds state
 * for the closed project.
 */
package com.huawei.deveco.ohos.testframework.run.testrunner;

import com.huawei.deveco.ohos.testframework.tasks.OpenHarmonyTestLaunchTaskExecutor;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.project.ProjectManagerListener;

import org.jetbrains.annotations.NotNull;

/**
 * 监听器，执行openharmony工程相关的监听操作，例如：工程开闭时需要做更改等。
 *
 */
public class OpenHarmonyProjectListener implements ProjectManagerListener {
    @Override
    public void projectClosed(@NotNull Project project) {
        OpenHarmonyTestLaunchTaskExecutor.EXECUTOR_MAP.remove(project);
    }
}
