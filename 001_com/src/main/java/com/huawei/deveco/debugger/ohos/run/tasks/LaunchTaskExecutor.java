/*
 * Defines the extension point used to find a launch executor, plus the default loop that runs an
 * executor's launch tasks. getLaunchTasksExecutor asks each registered extension in turn whether
 * it can run the given app and returns getInstance from the first that can. performLaunchTasks
 * then runs getTasks in list order while a CheckCanceled thread runs beside it, stopping at the
 * first failed task, user cancel or terminated launch.
 */
package com.huawei.deveco.debugger.ohos.run.tasks;

import com.huawei.deveco.debugger.ohos.run.app.info.LaunchAppInfo;
import com.intellij.execution.process.ProcessHandler;
import com.intellij.execution.runners.ExecutionEnvironment;
import com.intellij.openapi.extensions.ExtensionPointName;
import com.intellij.openapi.progress.ProgressIndicator;
import com.intellij.openapi.progress.Task;
import com.intellij.openapi.project.Project;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * This class is part of Intellij IDEA Plugin with support for OpenHarmony OS debugging
 * and class to LaunchTaskExecutor
 */
public interface LaunchTaskExecutor {
    ExtensionPointName<LaunchTaskExecutor> LAUNCH_TASK_EXECUTOR_EP = ExtensionPointName.create("com.huawei.ohos.launchTasksExecutor");
    
    /**
     * get the LaunchTaskExecutor object
     *
     * @param project project
     * @param launchAppInfo launchAppInfo
     * @return the LaunchTaskExecutor object
     */
    static @Nullable LaunchTaskExecutor getLaunchTasksExecutor(Project project, LaunchAppInfo launchAppInfo) {
        // Extensions are tried in registration order. Returns null when none accepts the project
        // and app info.
        List<LaunchTaskExecutor> extensionList = LAUNCH_TASK_EXECUTOR_EP.getExtensionList();
        for (LaunchTaskExecutor executor : extensionList) {
            if (executor.canRun(project, launchAppInfo)) {
                return executor.getInstance(project);
            }
        }
        return null;
    }
    
    void perform(ExecutionEnvironment environment, ProgressIndicator indicator, Task.Backgroundable backgroundTask,
        LaunchAppInfo launchAppInfo, ProcessHandler launcherProcessHandler);
    
    LaunchTaskExecutor getInstance(Project project);
    
    List<LaunchTask> getTasks();
    
    boolean canRun(Project project, LaunchAppInfo launchAppInfo);
    
    boolean isTest(Project project);
    
    CheckCanceled newCheckCanceledThread(ProgressIndicator indicator, Task.Backgroundable backgroundTask);

    /**
     * terminate launch
     *
     * @param reason the reason message
     * @param showDialog the boolean value
     */
    void terminateLaunch(String reason, boolean showDialog);
    
    boolean isLaunchTerminated();
    
    default boolean performLaunchTasks(ProgressIndicator indicator, Task.Backgroundable backgroundTask) {
        List<LaunchTask> launchTasks = getTasks();
        boolean isSuccess = true;
        // The cancel-watch thread is started before any task runs and told to exit once the loop
        // ends, whether it ends by success or by a break.
        CheckCanceled checkCancelThread = newCheckCanceledThread(indicator, backgroundTask);
        checkCancelThread.start();
        int elapsed = 0;
        int totalDuration = getTotalDuration(launchTasks);
        for (final LaunchTask task : launchTasks) {
            indicator.setText(task.getDescription());
            isSuccess = task.perform();
            elapsed += task.getDuration();
            // Progress is the running sum of duration weights over their total; with deploy weight
            // 20 and launch weight 2, the bar stands at 20/22 ≈ 0.91 after deploying.
            indicator.setFraction((double)elapsed / totalDuration);
            // A failed task terminates with a dialog naming its description. User cancel is
            // checked next, and finally a termination already requested elsewhere stops the loop
            // quietly.
            if (!isSuccess) {
                terminateLaunch("Error while " + task.getDescription(), true);
                break;
            }
            if (indicator.isCanceled()) {
                terminateLaunch("Launch canceled by the user.", true);
                isSuccess = false;
                break;
            }
            if (isLaunchTerminated()) {
                isSuccess = false;
                break;
            }
        }
        checkCancelThread.setExit(true);
        return isSuccess;
    }

    /**
     * Sum of every task's duration weight, used as the denominator for the progress fraction.
     */
    private int getTotalDuration(@NotNull List<LaunchTask> launchTasks) {
        return launchTasks.stream().mapToInt(task -> task.getDuration()).sum();
    }

    /**
     * Background thread used to check whether the launch has been canceled
     */
    class CheckCanceled extends Thread {
        /**
         * Set to true by performLaunchTasks when the loop finishes; the indicator and task are
         * kept for subclasses.
         */
        protected boolean isExit;
        protected final ProgressIndicator indicator;
        protected final Task.Backgroundable task;

        public CheckCanceled(@NotNull ProgressIndicator indicator, Task.Backgroundable task) {
            super();
            this.indicator = indicator;
            this.task = task;
            super.setName("Ohos-Debug-Support-CheckCanceled");
        }

        public void setExit(boolean exit) {
            this.isExit = exit;
        }
    }
}
