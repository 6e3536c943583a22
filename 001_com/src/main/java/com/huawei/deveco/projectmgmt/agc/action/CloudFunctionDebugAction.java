/*
 * Starts the run configuration found for the current event under the IDE's debug executor, using
 * the program runner registered as "Node attach program runner". The menu entry is shown and
 * enabled only when isCloudFunctionsDir accepts the event, and it then carries the debugger icon
 * and fixed text.
 */
package com.huawei.deveco.projectmgmt.agc.action;

import com.intellij.execution.ExecutionManager;
import com.intellij.execution.RunnerAndConfigurationSettings;
import com.intellij.execution.executors.DefaultDebugExecutor;
import com.intellij.execution.runners.ExecutionEnvironment;
import com.intellij.execution.runners.ExecutionEnvironmentBuilder;
import com.intellij.execution.runners.ProgramRunner;
import com.intellij.icons.AllIcons;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.Presentation;
import com.intellij.openapi.project.Project;

import java.util.Objects;

import org.jetbrains.annotations.NotNull;

/**
 * Debug cloud functions.
 *
 */
public class CloudFunctionDebugAction extends AgcCloudDevelopAction {
    @Override
    public void actionPerformed(@NotNull AnActionEvent e) {
        Project project = e.getProject();
        // If no runner with this id is registered, the action stops quietly before any run
        // configuration is looked up.
        ProgramRunner<?> runnerByName = ProgramRunner.findRunnerById("Node attach program runner");
        if (null == runnerByName) {
            return;
        }
        // A null result from the base-class lookup also stops the action with nothing started.
        RunnerAndConfigurationSettings runConfig = getRunnerAndConfigurationSettings(e, project);
        if (null == runConfig) {
            return;
        }

        ExecutionEnvironment executionEnvironment =
            new ExecutionEnvironmentBuilder(Objects.requireNonNull(project), DefaultDebugExecutor.getDebugExecutorInstance())
                .runnerAndSettings(runnerByName, runConfig)
                .build();
        // The debug executor chosen on the builder makes this a debug session rather than a plain
        // run.
        ExecutionManager.getInstance(project).restartRunProfile(executionEnvironment);
    }

    @Override
    public void update(@NotNull AnActionEvent event) {
        Presentation presentation = event.getPresentation();
        boolean isVisible = false;
        if (isCloudFunctionsDir(event)) {
            isVisible = true;
            presentation.setText("Debug Cloud Functions");
            presentation.setIcon(AllIcons.Actions.StartDebugger);
        }

        // Enabled and visible are set together, so outside a cloud functions directory the entry
        // is hidden rather than greyed out.
        presentation.setEnabledAndVisible(isVisible);
        super.update(event);
    }

}
