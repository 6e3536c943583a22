/*
 * Starts Gradle tasks through the IDE's generic external-system runner rather than
 * GradleTaskInvoker. It builds execution settings for the project base path with the given task
 * names. It adds --parallel when GradleProperties reports parallel builds enabled or
 * gradle.properties cannot be read. It then runs the settings in the background with the caller's
 * callback. The system id comes from the action's data context, with a Gradle id as the fallback.
 */
package com.huawei.deveco.hos.harmony.project.gradle.task;

import com.huawei.deveco.hos.harmony.project.gradle.util.GradleProperties;
import com.intellij.openapi.actionSystem.DataContext;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.externalSystem.model.ExternalSystemDataKeys;
import com.intellij.openapi.externalSystem.model.ProjectSystemId;
import com.intellij.openapi.externalSystem.model.execution.ExternalSystemTaskExecutionSettings;
import com.intellij.openapi.externalSystem.model.execution.ExternalTaskExecutionInfo;
import com.intellij.openapi.externalSystem.service.execution.ProgressExecutionMode;
import com.intellij.openapi.externalSystem.task.TaskCallback;
import com.intellij.openapi.externalSystem.util.ExternalSystemUtil;
import com.intellij.openapi.project.Project;

import java.io.IOException;
import java.util.List;

/**
 * start gradle task entrance
 */
public class GradleTaskManage {
    private static final Logger LOG = Logger.getInstance(GradleTaskManage.class);

    private GradleTaskManage() {
    }

    /**
     * invoke gradle task with settings, first init gradle task environment
     *
     * @param context    data context
     * @param project    current project
     * @param tasks      gradle tasks
     * @param taskCallback call back ptr
     */
    public static void runGradleTask(DataContext context, Project project, List<String> tasks,
        TaskCallback taskCallback) {
        // The data context may carry no system id, in which case the same Gradle id as
        // GradleConfiguration's fallback is used.
        ProjectSystemId projectSystemId = ExternalSystemDataKeys.EXTERNAL_SYSTEM_ID.getData(context);
        if (projectSystemId == null) {
            projectSystemId = new ProjectSystemId("GRADLE", "Gradle");
        }
        ExternalSystemTaskExecutionSettings settings = new ExternalSystemTaskExecutionSettings();
        settings.setExternalProjectPath(project.getBasePath());
        settings.setTaskNames(tasks);
        // Defaults to true, so a failed read of gradle.properties still builds in parallel.
        boolean isParallelEnable = true;
        try {
            GradleProperties gradleProperties = new GradleProperties(project);
            isParallelEnable = gradleProperties.getGradleParallel();
        } catch (IOException e) {
            String errorStr = "Failed to read project gradle.properties";
            LOG.warn(errorStr, e);
        }
        if (isParallelEnable) {
            // --parallel is the only script parameter this method sets.
            settings.setScriptParameters("--parallel");
        }
        settings.setExternalSystemIdString(projectSystemId.toString());
        // The settings are wrapped with the "Run" executor id and then read back out for runTask.
        ExternalTaskExecutionInfo taskExecutionInfo = new ExternalTaskExecutionInfo(settings, "Run");
        // The task runs asynchronously in the background, and its outcome reaches the caller only
        // through taskCallback.
        ExternalSystemUtil.runTask(taskExecutionInfo.getSettings(),
            taskExecutionInfo.getExecutorId(), project, projectSystemId, taskCallback,
            ProgressExecutionMode.IN_BACKGROUND_ASYNC);
    }
}
