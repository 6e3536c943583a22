/*
 * Starts the local process for a cloud functions run and resets project state when that process
 * ends. startProcess builds a command line from the project service's command and debug workspace,
 * then appends any extra parameters set with setNodeParams, followed by wrapper.js, the chosen
 * port and envs.json. It then registers the handler with the service. DebugProcessListener reacts
 * to termination by clearing the service's handler, cleaning the debug workspace when the exit
 * code is -1, and destroying any attach process the service holds. setNodeParams must be called
 * before startProcess for its parameters to take effect.
 */
package com.huawei.deveco.projectmgmt.agc.run;

import com.huawei.deveco.agc.projectmodel.CloudProgramProjectService;
import com.intellij.execution.ExecutionException;
import com.intellij.execution.configurations.CommandLineState;
import com.intellij.execution.configurations.GeneralCommandLine;
import com.intellij.execution.process.ColoredProcessHandler;
import com.intellij.execution.process.ProcessAdapter;
import com.intellij.execution.process.ProcessEvent;
import com.intellij.execution.process.ProcessHandler;
import com.intellij.execution.process.ProcessTerminatedListener;
import com.intellij.execution.runners.ExecutionEnvironment;
import com.intellij.openapi.project.Project;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public class CloudFunctionsRunProfileState extends CommandLineState {
    /**
     * Exit code treated as a stop by the user; only this code triggers workspace cleanup.
     */
    private static final int USER_TERMINATE = -1;
    private final Project project;
    /**
     * Extra parameters placed before the script name. The list is empty unless setNodeParams
     * replaces it.
     */
    private List<String> nodeParams;
    private final CloudProgramProjectService cloudProgramProjectService;
    private final CloudFunctionsConfigurationOptions options;

    public CloudFunctionsRunProfileState(@NotNull ExecutionEnvironment environment,
        @NotNull CloudFunctionsConfigurationOptions options) {
        super(environment);
        this.nodeParams = new ArrayList<>();
        if (environment == null) {
            $$$reportNull$$$0(0);
        }
        if (options == null) {
            $$$reportNull$$$0(1);
        }
        this.project = environment.getProject();
        // The service is fetched once here and then used in startProcess for the command, the
        // workspace and handler registration.
        this.cloudProgramProjectService = this.project.getService(CloudProgramProjectService.class);
        this.options = options;
    }

    @Override
    protected @NotNull ProcessHandler startProcess() throws ExecutionException {
        final GeneralCommandLine commandLine =
            new GeneralCommandLine(cloudProgramProjectService.getNodeCmd());
        commandLine.setWorkDirectory(cloudProgramProjectService.getDebugWorkspace());
        commandLine.addParameters(nodeParams.toArray(new String[0]));
        // getAvailablePort scans for a free port at this moment and stores it in the options, so
        // the port passed here is the one getValidPort reports afterwards.
        commandLine.addParameters("wrapper.js", String.valueOf(options.getAvailablePort()));
        commandLine.addParameter("envs.json");
        final ColoredProcessHandler processHandler = new ColoredProcessHandler(commandLine);
        // Attaches the platform listener that reports the exit code in the console when the
        // process ends.
        ProcessTerminatedListener.attach(processHandler);
        processHandler.addProcessListener(new DebugProcessListener(project, processHandler));
        // Registering the handler gives the service access to the running process.
        // DebugProcessListener resets it to null on termination.
        cloudProgramProjectService.setDebugProcessHandler(processHandler);
        return processHandler;
    }

    public void setNodeParams(List<String> nodeParams) {
        this.nodeParams = nodeParams;
    }

    public CloudFunctionsConfigurationOptions getOptions() {
        return this.options;
    }

    /**
     * Index 2 reports a null return from startProcess as IllegalStateException. Index 0 (and any
     * other value) and index 1 name a null environment or options and throw
     * IllegalArgumentException.
     */
    private static void $$$reportNull$$$0(int i) {
        String format;
        switch (i) {
            case 2:
                format = "@NotNull method %s.%s must not return null";
                break;
            default:
                format = "Argument for @NotNull parameter '%s' of %s.%s must not be null";
                break;
        }
        Object[] args = new Object[i == 2 ? 2 : 3];
        switch (i) {
            case 0:
            default:
                args[0] = "environment";
                break;
            case 1:
                args[0] = "options";
                break;
            case 2:
                args[0] = "com/huawei/deveco/projectmgmt/agc/run/CloudFunctionsRunProfileState";
                break;
        }
        switch (i) {
            case 2:
                args[1] = "startProcess";
                break;
            default:
                args[1] = "com/huawei/deveco/projectmgmt/agc/run/CloudFunctionsRunProfileState";
                break;
        }
        switch (i) {
            case 2:
                break;
            default:
                args[2] = "<init>";
                break;
        }
        String message = String.format(format, args);
        switch (i) {
            case 2:
                throw new IllegalStateException(message);
            default:
                throw new IllegalArgumentException(message);
        }
    }

    /**
     * Cleans up after the started process ends. It holds the handler it was attached to and looks
     * up the project service again at termination time.
     */
    private static class DebugProcessListener extends ProcessAdapter {
        private final Project project;

        public DebugProcessListener(Project project, ColoredProcessHandler processHandler) {
            this.processHandler = processHandler;
            this.project = project;
        }

        private final ColoredProcessHandler processHandler;

        @Override
        public void processTerminated(@NotNull ProcessEvent event) {
            if (event == null) {
                $$$reportNull$$$0(0);
            }
            // The handler is killed and cleared from the service first, so the service stops
            // referring to the finished process before the workspace is cleaned and any attach
            // process is destroyed.
            this.processHandler.killProcess();
            CloudProgramProjectService programProjectService = this.project.getService(CloudProgramProjectService.class);
            programProjectService.setDebugProcessHandler(null);
            if (event.getExitCode() == USER_TERMINATE) {
                programProjectService.cleanDebugWorkspace();
            }
            // getDebugAttachProcessHandler returns an Optional, so nothing happens when no attach
            // process exists.
            programProjectService.getDebugAttachProcessHandler().ifPresent(ProcessHandler::destroyProcess);
        }

        /**
         * Always throws, naming event as the null argument of processTerminated.
         */
        private static void $$$reportNull$$$0(int i) {
            throw new IllegalArgumentException(String.format("Argument for @NotNull parameter '%s' of %s.%s must not be null", "event", "com/huawei/deveco/projectmgmt/agc/run/CloudFunctionsRunProfileState$DebugProcessListener", "processTerminated"));
        }
    }
}
