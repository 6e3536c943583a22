// Stand-in for the host's ExecutionEnvironmentBuilder: finds the runner for an executor and a configuration and
// builds the environment.
package com.intellij.execution.runners;

import com.intellij.execution.ExecutionException;
import com.intellij.execution.Executor;
import com.intellij.execution.RunnerAndConfigurationSettings;
import com.intellij.execution.configurations.RunConfiguration;
import com.intellij.execution.configurations.RunProfile;
import com.intellij.execution.ui.RunContentDescriptor;
import com.intellij.openapi.project.Project;

public final class ExecutionEnvironmentBuilder {
    private Executor executor;
    private ProgramRunner<?> runner;
    private RunnerAndConfigurationSettings settings;
    private RunProfile profile;
    private final Project project;
    private RunContentDescriptor contentToReuse;

    public ExecutionEnvironmentBuilder(ExecutionEnvironment copySource) {
        this.executor = copySource.getExecutor();
        this.runner = copySource.getRunner();
        this.settings = copySource.getRunnerAndConfigurationSettings();
        this.profile = copySource.getRunProfile();
        this.project = copySource.getProject();
        this.contentToReuse = copySource.getContentToReuse();
    }

    private ExecutionEnvironmentBuilder(Executor executor, ProgramRunner<?> runner,
                                        RunnerAndConfigurationSettings settings) {
        RunConfiguration configuration = settings.getConfiguration();
        this.executor = executor;
        this.runner = runner;
        this.settings = settings;
        this.profile = configuration;
        this.project = configuration.getProject();
    }

    public ExecutionEnvironmentBuilder(Project project, Executor executor) {
        this.project = project;
        this.executor = executor;
        this.settings = null;
        this.profile = null;
    }

    public ExecutionEnvironmentBuilder runnerAndSettings(ProgramRunner<?> runner,
                                                         RunnerAndConfigurationSettings settings) {
        this.runner = runner;
        this.settings = settings;
        this.profile = settings.getConfiguration();
        return this;
    }

    public static ExecutionEnvironmentBuilder create(Executor executor, RunnerAndConfigurationSettings settings)
            throws ExecutionException {
        ExecutionEnvironmentBuilder builder = createOrNull(executor, settings);
        if (builder == null) {
            throw new ExecutionException("Cannot find runner for " + settings.getName());
        }
        return builder;
    }

    /** The environment of a run of the configuration by the executor, with the runner registered for them (if any). */
    public static ExecutionEnvironmentBuilder create(Executor executor, RunConfiguration configuration) {
        ExecutionEnvironmentBuilder builder = new ExecutionEnvironmentBuilder(configuration.getProject(), executor);
        builder.runner = ProgramRunner.getRunner(executor.getId(), configuration);
        builder.profile = configuration;
        return builder;
    }

    public static ExecutionEnvironmentBuilder createOrNull(Executor executor, RunnerAndConfigurationSettings settings) {
        ProgramRunner<?> runner = ProgramRunner.getRunner(executor.getId(), settings.getConfiguration());
        return runner == null ? null : new ExecutionEnvironmentBuilder(executor, runner, settings);
    }

    public ExecutionEnvironmentBuilder executor(Executor executor) {
        this.executor = executor;
        // Unlike the host's builder, whose executor() only sets the executor, this stub also swaps
        // in the runner found for the new executor and profile, and it keeps the old runner when
        // none is found.
        ProgramRunner<?> found = ProgramRunner.getRunner(executor.getId(), profile);
        if (found != null) {
            this.runner = found;
        }
        return this;
    }

    public ExecutionEnvironmentBuilder runner(ProgramRunner<?> runner) {
        this.runner = runner;
        return this;
    }

    public ExecutionEnvironmentBuilder contentToReuse(RunContentDescriptor contentToReuse) {
        this.contentToReuse = contentToReuse;
        return this;
    }

    public ExecutionEnvironment build() {
        ExecutionEnvironment environment = new ExecutionEnvironment(executor, runner, settings, profile, project);
        environment.setContentToReuse(contentToReuse);
        return environment;
    }
}
