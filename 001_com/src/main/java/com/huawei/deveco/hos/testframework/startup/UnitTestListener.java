/*
 * Hooks project lifecycle events so that opening a project makes the application-level
 * UnitTestService unregister the stock JUnit run support, and closing a project drops that
 * project's cached executor from HarmonyTestLaunchTaskExecutor.EXECUTOR_MAP.
 */
package com.huawei.deveco.hos.testframework.startup;

import com.huawei.deveco.hos.testframework.tasks.HarmonyTestLaunchTaskExecutor;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.project.ProjectManagerListener;

import org.jetbrains.annotations.NotNull;

/**
 * Unit Test Listener
 *
 */
public class UnitTestListener implements ProjectManagerListener {
    @Override
    public void projectOpened(@NotNull Project project) {
        UnitTestService uniTestService = ApplicationManager.getApplication().getService(UnitTestService.class);
        uniTestService.disableIdeaJUnitConfigurations();
    }

    @Override
    public void projectClosed(@NotNull Project project) {
        // Without this removal the static map would keep holding the closed project; a later
        // getInstance call for it creates a fresh executor.
        HarmonyTestLaunchTaskExecutor.EXECUTOR_MAP.remove(project);
    }
}
