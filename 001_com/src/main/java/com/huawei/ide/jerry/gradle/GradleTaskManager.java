/*
 * Holds static helpers that run a module's JS compile Gradle task through IntelliJ's
 * external-system API, plus one helper that kills the watch process. watchProject and buildProject
 * differ only in the watch flag they pass to createBuildTask. createBuildTask builds a
 * ":module:task" path and a -Pjs_watch_mode argument into a GradleConfiguration. runGradleTask
 * turns that configuration into execution settings through buildTaskInfo and starts the task in
 * the background, reporting back through the caller's TaskCallback. terminateWatchTask finds a
 * node process by a keyword built from the project name and kills it.
 */
package com.huawei.ide.jerry.gradle;

import com.huawei.dap.util.ShellUtils;
import com.huawei.deveco.hos.harmony.project.gradle.task.GradleConfiguration;
import com.huawei.deveco.hos.tools.idea.common.task.GradleTaskInfo;
import com.intellij.execution.executors.DefaultRunExecutor;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.externalSystem.model.ProjectSystemId;
import com.intellij.openapi.externalSystem.model.execution.ExternalSystemTaskExecutionSettings;
import com.intellij.openapi.externalSystem.model.execution.ExternalTaskExecutionInfo;
import com.intellij.openapi.externalSystem.service.execution.ProgressExecutionMode;
import com.intellij.openapi.externalSystem.task.TaskCallback;
import com.intellij.openapi.externalSystem.util.ExternalSystemUtil;
import com.intellij.openapi.project.Project;

import java.util.Collections;
import java.util.Locale;
import java.util.Objects;

import org.jetbrains.annotations.NotNull;

/**
 * gradle 任务管理类
 */
public class GradleTaskManager {
    private static final Logger LOG = Logger.getInstance(GradleTaskManager.class);

    private GradleTaskManager() {
    }

    /**
     * run gradle task
     *
     * @param gradleMapleConfiguration gradle configuration
     * @param project project
     * @param callback task callback
     */
    public static void runGradleTask(@NotNull GradleConfiguration gradleMapleConfiguration,
                                     Project project, TaskCallback callback) {
        Objects.requireNonNull(gradleMapleConfiguration, "gradleMapleConfiguration should not be null");

        // Both the settings and the executor id come from buildTaskInfo, so every task started
        // here uses the default Run executor.
        ExternalTaskExecutionInfo taskExecutionInfo = buildTaskInfo(gradleMapleConfiguration);
        ProjectSystemId projectSystemId = gradleMapleConfiguration.getProjectSystemId();
        // With IN_BACKGROUND_ASYNC this returns at once; the result reaches the caller only
        // through the callback.
        ExternalSystemUtil.runTask(
                taskExecutionInfo.getSettings(),
                taskExecutionInfo.getExecutorId(),
                project,
                projectSystemId,
                callback,
                ProgressExecutionMode.IN_BACKGROUND_ASYNC
        );
    }

    /**
     * use to construct gradle task
     *
     * @param gradleMapleConfiguration gradle configuration
     * @return gradle execution task info
     */
    public static ExternalTaskExecutionInfo buildTaskInfo(
            @NotNull GradleConfiguration gradleMapleConfiguration) {
        Objects.requireNonNull(gradleMapleConfiguration, "gradleMapleConfiguration should not be null");

        ExternalSystemTaskExecutionSettings settings = new ExternalSystemTaskExecutionSettings();
        settings.setExternalProjectPath(gradleMapleConfiguration.getPath());
        // The configuration carries one task string, which becomes the only entry in the task
        // list.
        settings.setTaskNames(Collections.singletonList(gradleMapleConfiguration.getTasks()));
        settings.setScriptParameters(gradleMapleConfiguration.getArguments());
        settings.setVmOptions(gradleMapleConfiguration.getVmOptions());
        // The system id is stored in the settings as a string and is also passed separately to
        // runTask by runGradleTask.
        settings.setExternalSystemIdString(gradleMapleConfiguration.getProjectSystemId().toString());

        return new ExternalTaskExecutionInfo(settings, DefaultRunExecutor.EXECUTOR_ID);
    }

    /**
     * use to terminate gradle watch task
     *
     * @param project current project
     */
    public static void terminateWatchTask(@NotNull Project project) {
        // In String.format, %% yields a literal percent sign, so for a project named "Demo" the
        // keyword is "webpack%--title=%Demo".
        String keyWord = String.format(Locale.ENGLISH, "webpack%%--title=%%%s", project.getName());
        // The lookup and the kill both belong to ShellUtils; what happens when no node process
        // matches is decided there.
        int webpackId = ShellUtils.getProcessId("node", keyWord);
        ShellUtils.killProcess(webpackId);
    }

    /**
     * use to watch the current project (generate bundle compiled in real time)
     *
     * @param project current project
     * @param taskCallback the task execution callback
     */
    public static void watchProject(@NotNull Project project, TaskCallback taskCallback, String variant,
        String moduleName) {
        createBuildTask(project, true, taskCallback, variant, moduleName);
    }

    /**
     * use to build the current project
     *
     * @param project current project
     * @param taskCallback the task execution callback
     */
    public static void buildProject(@NotNull Project project, TaskCallback taskCallback, String variant,
        String moduleName) {
        createBuildTask(project, false, taskCallback, variant, moduleName);
    }

    /**
     * isWatchMode is a boxed Boolean; the two public wrappers pass literal true and false, and a
     * null would format as false through %b.
     */
    public static void createBuildTask(@NotNull Project project, Boolean isWatchMode,
        TaskCallback taskCallback, String variant, String moduleName) {
        String taskName = GradleTaskInfo.getCompileJsWithNodeTaskName(variant);
        // With module "entry", the task path is ":entry:" followed by the variant's task name from
        // GradleTaskInfo.
        String task = String.format(Locale.ENGLISH, ":%s:%s", moduleName, taskName);

        // The last argument reads -Pjs_watch_mode=true when called from watchProject and
        // -Pjs_watch_mode=false when called from buildProject.
        GradleConfiguration gradleConfiguration =
                new GradleConfiguration(task, null, project.getBasePath(),
                String.format(Locale.ENGLISH, "-Pjs_watch_mode=%b", isWatchMode));
        runGradleTask(gradleConfiguration, project, taskCallback);
    }
}
