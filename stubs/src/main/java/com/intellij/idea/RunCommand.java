/*
 * Part of the stand-in for the IDE's start: `--run TYPE_ID [--debug]` makes a run configuration of the registered
 * configuration type with that id (through its first factory), checks it, and runs it with the Run (or Debug)
 * executor through the runner that takes it; the console prints to standard output.
 */
package com.intellij.idea;

import com.intellij.execution.ExecutionException;
import com.intellij.execution.Executor;
import com.intellij.execution.RunManager;
import com.intellij.execution.RunnerAndConfigurationSettings;
import com.intellij.execution.configurations.ConfigurationType;
import com.intellij.execution.configurations.RuntimeConfigurationException;
import com.intellij.execution.executors.DefaultDebugExecutor;
import com.intellij.execution.executors.DefaultRunExecutor;
import com.intellij.execution.process.ProcessHandler;
import com.intellij.execution.runners.ExecutionEnvironmentBuilder;
import com.intellij.execution.ui.RunContentDescriptor;
import com.intellij.execution.ui.RunContentManager;
import com.intellij.openapi.project.Project;

import java.io.PrintStream;
import java.util.List;

public final class RunCommand {
    private RunCommand() {
    }

    public static void run(Project project, String typeId, boolean debug, PrintStream out) {
        ConfigurationType type = ConfigurationType.CONFIGURATION_TYPE_EP.getExtensionList().stream()
            .filter(candidate -> typeId.equals(candidate.getId())).findFirst().orElse(null);
        if (type == null) {
            out.println("run " + typeId + ": no configuration type with this id is registered");
            return;
        }
        RunManager runManager = RunManager.getInstance(project);
        RunnerAndConfigurationSettings settings =
            runManager.createConfiguration(type.getDisplayName(), type.getConfigurationFactories()[0]);
        runManager.addConfiguration(settings);
        try {
            settings.getConfiguration().checkConfiguration();
        } catch (RuntimeConfigurationException e) {
            out.println("run " + typeId + ": configuration problem: " + e.getMessage());
        }
        Executor executor = debug ? DefaultDebugExecutor.getDebugExecutorInstance()
            : DefaultRunExecutor.getRunExecutorInstance();
        ExecutionEnvironmentBuilder builder = ExecutionEnvironmentBuilder.createOrNull(executor, settings);
        if (builder == null) {
            out.println("run " + typeId + ": no runner takes it with the " + executor.getId() + " executor");
            return;
        }
        out.println("run " + settings.getName() + " (" + typeId + ") with the " + executor.getId() + " executor");
        try {
            builder.build().getRunner().execute(builder.build());
        } catch (ExecutionException e) {
            out.println("run " + typeId + ": failed: " + e.getMessage());
            return;
        }
        List<RunContentDescriptor> contents = RunContentManager.getInstance(project).getAllDescriptors();
        ProcessHandler handler = contents.isEmpty() ? null : contents.get(contents.size() - 1).getProcessHandler();
        out.println("run " + typeId + ": ended with exit code " + (handler == null ? "none" : handler.getExitCode()));
    }
}
