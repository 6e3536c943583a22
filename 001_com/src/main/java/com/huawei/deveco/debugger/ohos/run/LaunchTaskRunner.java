/*
 * Runs an app launch as a background progress task titled after the bundle name. The constructor
 * stores the environment, launch info and process handler. `run` first attaches the process text
 * handling to the handler, then looks up a `LaunchTaskExecutor` for the project and launch info
 * and performs the launch steps through it. Last, for a hot-reload configuration whose process has
 * already ended, it closes the project's webpack watch.
 */
package com.huawei.deveco.debugger.ohos.run;

import com.huawei.deveco.debugger.ohos.run.app.info.LaunchAppInfo;
import com.huawei.deveco.debugger.ohos.run.configuration.hotreload.HotReloadConfiguration;
import com.huawei.deveco.debugger.ohos.run.tasks.LaunchTaskExecutor;
import com.huawei.deveco.debugger.ohos.webpack.WebpackManager;
import com.huawei.deveco.ohos.debugcommon.processhandler.OpenHarmonyProcessText;
import com.intellij.execution.process.ProcessHandler;
import com.intellij.execution.runners.ExecutionEnvironment;
import com.intellij.openapi.progress.ProgressIndicator;
import com.intellij.openapi.progress.Task;

import org.jetbrains.annotations.NotNull;

/**
 * LAUNCH TASK RUNNER
 *
 */
public class LaunchTaskRunner extends Task.Backgroundable {
    protected ExecutionEnvironment env;
    protected LaunchAppInfo launchAppInfo;
    protected final ProcessHandler processHandler;

    /**
     * Encapsulates the launch tasks into a background operation
     * that refreshes the UI
     *
     * @param environment   the environment
     * @param launchAppInfo the launchAppInfo
     * @param processHandler the Process Handler
     */
    public LaunchTaskRunner(
            @NotNull ExecutionEnvironment environment,
            LaunchAppInfo launchAppInfo,
            ProcessHandler processHandler) {
        // The title is "Launch " followed by the bundle name, so `launchAppInfo` must be non-null
        // when this constructor is called.
        super(environment.getProject(), "Launch " + launchAppInfo.getBundleName());
        this.env = environment;
        this.launchAppInfo = launchAppInfo;
        this.processHandler = processHandler;
    }

    @Override
    public void run(@NotNull ProgressIndicator indicator) {
        indicator.setIndeterminate(false);
        indicator.setText(getTitle());

        OpenHarmonyProcessText.attach(processHandler);

        // If no executor is found, the launch steps are skipped, but the hot-reload check below
        // still runs.
        LaunchTaskExecutor launchTaskExe = LaunchTaskExecutor.getLaunchTasksExecutor(env.getProject(), launchAppInfo);
        if (launchTaskExe != null) {
            launchTaskExe.perform(env, indicator, this, launchAppInfo, processHandler);
        }

        // This is checked once, only after `perform` returns; if the process is still running at
        // that point, the watch is left open.
        if (processHandler.isProcessTerminated() &&
                launchAppInfo.getConfiguration() instanceof HotReloadConfiguration) {
            WebpackManager.closeWatch(env.getProject());
        }
    }

    @Override
    public void onSuccess() {

    }
}
