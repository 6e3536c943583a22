/*
 * Runs one Gradle task for a project through the Android Gradle build invoker and reports how it
 * ended through a GradleTaskCallBack. runTask creates a task id and a request rooted at the
 * project base directory. It then attaches a GradleTaskListener, which turns success, failure and
 * cancel events into callback calls, and blocks until the executor finishes. getGradlePath builds
 * a module's Gradle path prefix the same way GradleUtil.getGradlePath does, but without logging.
 */
package com.huawei.deveco.previewer.hos.gradle;

import com.android.tools.idea.gradle.project.build.invoker.BuildStopper;
import com.android.tools.idea.gradle.project.build.invoker.GradleBuildInvoker;
import com.android.tools.idea.gradle.project.build.invoker.GradleTasksExecutor;
import com.android.tools.idea.gradle.project.build.invoker.GradleTasksExecutorFactory;
import com.huawei.deveco.hos.harmony.project.model.HarmonyModuleModel;
import com.huawei.deveco.hos.tools.idea.util.HarmonyProjectFinder;
import com.intellij.openapi.externalSystem.model.task.ExternalSystemTaskId;
import com.intellij.openapi.externalSystem.model.task.ExternalSystemTaskNotificationListener;
import com.intellij.openapi.externalSystem.model.task.ExternalSystemTaskType;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.project.Project;

import java.util.Collections;

import org.jetbrains.annotations.NotNull;

/**
 * Gradle执行器。
 */
public class GradleExecutor {
    /**
     * 执行任务。
     *
     * @param task     任务命令
     * @param project  当前project
     * @param callBack 回调接口
     */
    public static void runTask(@NotNull String task, @NotNull Project project, GradleTaskCallBack callBack) {
        // Marks this run as an execute-task operation of the Gradle external system for this
        // project. Listener events are delivered with this id.
        final ExternalSystemTaskId externalSystemTaskId = ExternalSystemTaskId.create(
                com.android.tools.idea.gradle.util.GradleUtil.GRADLE_SYSTEM_ID,
                ExternalSystemTaskType.EXECUTE_TASK, project);
        // Exactly one task per call, run from the project's base directory.
        final GradleBuildInvoker.Request request = new GradleBuildInvoker.Request(project,
                HarmonyProjectFinder.getBaseDirPath(project), Collections.singletonList(task), externalSystemTaskId);
        // The callback is reached only through this listener, so every outcome reported to it
        // comes from the listener's success, failure or cancel handlers.
        final ExternalSystemTaskNotificationListener taskListener = new GradleTaskListener(callBack);
        request.setTaskListener(taskListener);
        final GradleTasksExecutorFactory executorFactory = new GradleTasksExecutorFactory();
        final BuildStopper stopper = new BuildStopper();
        // Each run gets its own executor and its own stopper.
        final GradleTasksExecutor executor = executorFactory.create(request, stopper);
        // Blocks the calling thread until the queued task has finished.
        executor.queueAndWaitForCompletion();
    }

    /**
     * 获取gradle path。
     *
     * @param module module
     * @return gradle path
     */
    public static String getGradlePath(@NotNull Module module) {
        String gradlePath;
        HarmonyModuleModel harmonyModuleModel = HarmonyModuleModel.get(module);
        // Uses the Harmony model's path when the module has one. Otherwise it treats the module as
        // a direct child of the root project: a module named "entry" gives ":entry:". The trailing
        // colon lets a task name be appended directly.
        if (harmonyModuleModel != null) {
            gradlePath = harmonyModuleModel.getGradlePath() + ":";
        } else {
            gradlePath = ":" + module.getName()
                    + ":";
        }
        return gradlePath;
    }
}
