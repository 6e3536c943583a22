// Stand-in for the host's ExecutionEnvironment: what one run needs: executor, runner, profile and project.
package com.intellij.execution.runners;

import com.intellij.execution.ExecutionException;
import com.intellij.execution.ExecutionTarget;
import com.intellij.execution.Executor;
import com.intellij.execution.RunnerAndConfigurationSettings;
import com.intellij.execution.configurations.RunProfile;
import com.intellij.execution.configurations.RunProfileState;
import com.intellij.execution.ui.RunContentDescriptor;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.UserDataHolderBase;

public class ExecutionEnvironment extends UserDataHolderBase {
    private final Executor executor;
    private final ProgramRunner<?> runner;
    private final RunnerAndConfigurationSettings settings;
    private final RunProfile profile;
    private final Project project;
    private RunContentDescriptor contentToReuse;
    private boolean headless;

    public ExecutionEnvironment(Executor executor, ProgramRunner<?> runner, RunnerAndConfigurationSettings settings,
                                Project project) {
        this(executor, runner, settings, settings.getConfiguration(), project);
    }

    ExecutionEnvironment(Executor executor, ProgramRunner<?> runner, RunnerAndConfigurationSettings settings,
                         RunProfile profile, Project project) {
        this.executor = executor;
        this.runner = runner;
        this.settings = settings;
        this.profile = profile;
        this.project = project;
    }

    public Executor getExecutor() {
        return executor;
    }

    public ProgramRunner<?> getRunner() {
        return runner;
    }

    public RunnerAndConfigurationSettings getRunnerAndConfigurationSettings() {
        return settings;
    }

    public RunProfile getRunProfile() {
        return profile;
    }

    public Project getProject() {
        return project;
    }

    public RunProfileState getState() throws ExecutionException {
        return profile.getState(executor, this);
    }

    public ExecutionTarget getExecutionTarget() {
        // Always a fixed default target in this stub, while the host's environment returns the
        // target it was built with.
        return ExecutionTarget.DEFAULT;
    }

    public RunContentDescriptor getContentToReuse() {
        return contentToReuse;
    }

    public void setContentToReuse(RunContentDescriptor contentToReuse) {
        this.contentToReuse = contentToReuse;
    }

    /** Marks the run as one whose content is not shown in the Run or Debug window. */
    public void setHeadless() {
        // The flag is only stored, because nothing in this stub reads it, while the host's
        // environment reports it through isHeadless().
        headless = true;
    }

    /** Ends the environment: its content to reuse is dropped. */
    public void dispose() {
        contentToReuse = null;
    }
}
