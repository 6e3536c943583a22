// Stand-in for the host's ExecutionManager: runs an environment's state through its runner, shows the content,
// starts the process and waits for it to end (so a run from the start prints its whole output); a handler with no
// process of its own (an app's run on a device) ends only when it is stopped, so it is waited for only until the work
// the run started is done, and it goes on running; a run from a configuration's settings is first checked, as the host
// checks it; keeps the processes that still run (the start stops them at its
// exit, as the host does when it closes).
package com.intellij.execution;

import com.intellij.execution.configurations.RunConfiguration;
import com.intellij.execution.configurations.RunProfileState;
import com.intellij.execution.configurations.RuntimeConfigurationError;
import com.intellij.execution.configurations.RuntimeConfigurationException;
import com.intellij.execution.process.BaseProcessHandler;
import com.intellij.execution.process.ProcessAdapter;
import com.intellij.execution.process.ProcessEvent;
import com.intellij.execution.process.ProcessHandler;
import com.intellij.execution.runners.ExecutionEnvironment;
import com.intellij.execution.runners.RunContentBuilder;
import com.intellij.execution.ui.RunContentDescriptor;
import com.intellij.execution.ui.RunContentManager;
import com.intellij.openapi.actionSystem.CommonDataKeys;
import com.intellij.openapi.actionSystem.DataContext;
import com.intellij.openapi.actionSystem.impl.SimpleDataContext;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.project.Project;
import com.intellij.util.ThrowableConvertor;
import com.intellij.util.messages.Topic;

import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class ExecutionManager {
    public static final Topic<ExecutionListener> EXECUTION_TOPIC =
        new Topic<>("configuration executed", ExecutionListener.class);
    private static final Logger LOG = Logger.getInstance(ExecutionManager.class);
    private static final Map<Project, ExecutionManager> INSTANCES = new WeakHashMap<>();

    private final Project project;
    private final List<ProcessHandler> running = new CopyOnWriteArrayList<>();

    private ExecutionManager(Project project) {
        this.project = project;
    }

    public static synchronized ExecutionManager getInstance(Project project) {
        return INSTANCES.computeIfAbsent(project, ExecutionManager::new);
    }

    public RunContentManager getContentManager() {
        return RunContentManager.getInstance(project);
    }

    public ProcessHandler[] getRunningProcesses() {
        running.removeIf(ProcessHandler::isProcessTerminated);
        return running.toArray(new ProcessHandler[0]);
    }

    public void restartRunProfile(ExecutionEnvironment environment) {
        if (canRunConfiguration(environment)) {
            startRunProfile(environment);
        }
    }

    /**
     * The host's check before it runs a configuration from its settings (a restart, ProgramRunnerUtil): an error of
     * the configuration's check stops the run, and the host's Edit Configuration dialog would show it (printed here;
     * the dialog is cancelled); a warning lets it run. A runner's own start (startRunProfile) is not checked.
     */
    static boolean canRunConfiguration(ExecutionEnvironment environment) {
        RunnerAndConfigurationSettings settings = environment.getRunnerAndConfigurationSettings();
        if (settings == null) {
            return true;
        }
        try {
            settings.getConfiguration().checkConfiguration();
        } catch (RuntimeConfigurationError e) {
            System.out.println("Edit configuration " + settings.getName() + ": Error: " + e.getMessage());
            return false;
        } catch (RuntimeConfigurationException e) {
            return true;
        }
        return true;
    }

    /**
     * Runs the environment and returns its content once the process has ended; null when it could not start.
     */
    public RunContentDescriptor startRunProfile(ExecutionEnvironment environment) {
        return startRunProfile(environment, state -> {
            ExecutionResult result = state.execute(environment.getExecutor(), environment.getRunner());
            return result == null ? null : new RunContentBuilder(result, environment).showRunContent(null);
        });
    }

    /**
     * Runs the environment's state through the runner's own start (which gives the content), shows the content,
     * starts its process and returns once the process has ended (a handler with no process of its own, whatever its
     * kind: or the work is done);
     * null when it could not start.
     */
    public RunContentDescriptor startRunProfile(ExecutionEnvironment environment,
        ThrowableConvertor<RunProfileState, RunContentDescriptor, ExecutionException> starter) {
        try {
            if (environment.getRunProfile() instanceof RunConfiguration
                && !runBeforeRunTasks((RunConfiguration) environment.getRunProfile(), environment)) {
                return null;
            }
            RunProfileState state = environment.getState();
            if (state == null) {
                return null;
            }
            RunContentDescriptor descriptor = starter.convert(state);
            if (descriptor == null) {
                return null;
            }
            RunContentManager.getInstance(project).showRunContent(environment.getExecutor(), descriptor);
            // what the run goes on with (a debug session that takes over its process) reuses its content
            environment.setContentToReuse(descriptor);
            ProcessHandler handler = descriptor.getProcessHandler();
            if (handler != null) {
                running.add(handler);
                handler.addProcessListener(new ProcessAdapter() {
                    @Override
                    public void processTerminated(ProcessEvent event) {
                        running.remove(handler);
                    }
                });
                if (!handler.isStartNotified()) {
                    handler.startNotify();
                }
                while (!handler.waitFor(200)) {
                    if (!(handler instanceof BaseProcessHandler) && com.intellij.idea.Main.idle(1000)) {
                        break;
                    }
                }
            }
            return descriptor;
        } catch (ExecutionException e) {
            LOG.warn(e.getMessage());
            System.out.println("Execution failed: " + e.getMessage());
            return null;
        }
    }

    /** Runs the configuration's enabled before-run tasks by their providers; false (the run is cancelled) when one fails. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    private boolean runBeforeRunTasks(RunConfiguration configuration, ExecutionEnvironment environment) {
        DataContext context = SimpleDataContext.builder().add(CommonDataKeys.PROJECT, project).build();
        for (BeforeRunTask<?> task : configuration.getBeforeRunTasks()) {
            if (!task.isEnabled()) {
                continue;
            }
            for (BeforeRunTaskProvider provider : BeforeRunTaskProvider.providers()) {
                if (provider.getId().equals(task.getProviderId())
                    && !provider.executeTask(context, configuration, environment, task)) {
                    System.out.println("Before launch task " + provider.getName() + " failed: the run is cancelled");
                    return false;
                }
            }
        }
        return true;
    }
}
