/*
 * Starts the run configuration found for the current event with the platform run executor and the
 * runner registered as "defaultRunRunner". The project and the run configuration are checked
 * before the runner is looked up, and any null stops the action quietly. The entry is shown only
 * when isCloudFunctionsDir accepts the event, and it then carries the execute icon and fixed text.
 */
package com.huawei.deveco.projectmgmt.agc.action;

import com.intellij.execution.ExecutionManager;
import com.intellij.execution.RunnerAndConfigurationSettings;
import com.intellij.execution.executors.DefaultRunExecutor;
import com.intellij.execution.runners.ExecutionEnvironment;
import com.intellij.execution.runners.ExecutionEnvironmentBuilder;
import com.intellij.execution.runners.ProgramRunner;
import com.intellij.icons.AllIcons;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.Presentation;
import com.intellij.openapi.project.Project;

import org.jetbrains.annotations.NotNull;

/**
 * Run cloud functions.
 *
 */
public class CloudFunctionRunAction extends AgcCloudDevelopAction {
    private static final String DEFAULT_RUN_RUNNER = "defaultRunRunner";

    @Override
    public void actionPerformed(@NotNull AnActionEvent e) {
        Project project = e.getProject();
        // With no project there is nothing to look up or start.
        if (project == null) {
            return;
        }
        RunnerAndConfigurationSettings runConfig = getRunnerAndConfigurationSettings(e, project);
        if (null == runConfig) {
            return;
        }

        // The runner is found by id. If it is not registered, nothing starts and no message is
        // shown.
        ProgramRunner<?> runnerByName = ProgramRunner.findRunnerById(DEFAULT_RUN_RUNNER);
        if (null == runnerByName) {
            return;
        }
        ExecutionEnvironment executionEnvironment =
            new ExecutionEnvironmentBuilder(project, DefaultRunExecutor.getRunExecutorInstance())
                .runnerAndSettings(runnerByName, runConfig)
                .build();

        // The run executor chosen on the builder makes this a plain run rather than a debug
        // session.
        ExecutionManager.getInstance(project).restartRunProfile(executionEnvironment);
    }

    @Override
    public void update(@NotNull AnActionEvent event) {
        Presentation presentation = event.getPresentation();
        boolean isVisible = false;
        if (isCloudFunctionsDir(event)) {
            isVisible = true;
            presentation.setText("Run Cloud Functions");
            presentation.setIcon(AllIcons.Actions.Execute);
        }

        // Enabled and visible are set together, so outside a cloud functions directory the entry
        // is hidden rather than greyed out.
        presentation.setEnabledAndVisible(isVisible);
        super.update(event);
    }
}
