/*
 * Starts one cloud function as a Node process. startProcess takes the node command and working
 * directory from the project's CloudProgramProjectService. It adds any extra node parameters, then
 * wrapper.js with the port, entry and handler, and finally one encoded environment argument. It
 * returns a colored process handler with a termination listener attached. Node parameters only
 * take effect when setNodeParams is called before startProcess.
 */
package com.huawei.deveco.projectmgmt.agc.run;

import com.huawei.deveco.agc.projectmodel.CloudProgramProjectService;
import com.huawei.deveco.projectmgmt.agc.util.ProjectUtil;
import com.intellij.execution.ExecutionException;
import com.intellij.execution.configurations.CommandLineState;
import com.intellij.execution.configurations.GeneralCommandLine;
import com.intellij.execution.process.OSProcessHandler;
import com.intellij.execution.process.ProcessHandler;
import com.intellij.execution.process.ProcessHandlerFactory;
import com.intellij.execution.process.ProcessTerminatedListener;
import com.intellij.execution.runners.ExecutionEnvironment;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.project.Project;

import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections.MapUtils;
import org.apache.commons.lang3.StringUtils;
import org.jetbrains.annotations.NotNull;

/**
 * Runs a single cloud function in Node through the debug wrapper.
 */
public class JavaScriptRunProfileState extends CommandLineState {
    private static final Logger LOG = Logger.getInstance(JavaScriptRunProfileState.class);
    private static final String WRAPPER_FILE = "wrapper.js";

    /**
     * Each environment entry is encoded as func-key=value, and the entries are joined by commas.
     * For example, {A=1, B=2} becomes "func-A=1,func-B=2", in the map's iteration order.
     */
    private static final String ENV_PREFIX = "func-";

    private static final String ENV_SPLIT = "=";

    private static final String SPLIT = ",";

    /**
     * Must not be null, because startProcess calls isEmpty on it. setNodeParams replaces it with
     * the caller's list.
     */
    private List<String> nodeParams = new ArrayList<>();

    private final FunctionConfigInfo functionConfigInfo;

    private final CloudProgramProjectService cloudProgramProjectService;

    protected JavaScriptRunProfileState(ExecutionEnvironment environment, FunctionConfigInfo functionConfigInfo) {
        super(environment);
        this.functionConfigInfo = functionConfigInfo;
        cloudProgramProjectService = environment.getProject().getService(CloudProgramProjectService.class);
    }

    @NotNull
    @Override
    protected ProcessHandler startProcess() throws ExecutionException {
        GeneralCommandLine commandLine = new GeneralCommandLine(this.cloudProgramProjectService.getNodeCmd());
        // wrapper.js is passed as a relative name, so Node resolves it against this debug
        // workspace.
        commandLine.setWorkDirectory(this.cloudProgramProjectService.getDebugWorkspace());
        if (!this.nodeParams.isEmpty()) {
            // Placed before the script name so that Node reads them as its own options rather than
            // passing them to wrapper.js.
            commandLine.addParameters(this.nodeParams.toArray(new String[0]));
        }

        // The positional order is fixed: script, port, function entry, function handler, then the
        // optional environment argument.
        commandLine.addParameters(new String[] {WRAPPER_FILE, String.valueOf(this.functionConfigInfo.getPort()),
            this.functionConfigInfo.getFunctionEntry(), this.functionConfigInfo.getFunctionHandler()});

        String env = getEnv();
        // With no environment entries the argument is left out, so wrapper.js receives only three
        // values.
        if (StringUtils.isNotEmpty(env)) {
            commandLine.addParameter(env);
        }

        OSProcessHandler processHandler = ProcessHandlerFactory.getInstance().createColoredProcessHandler(commandLine);
        ProcessTerminatedListener.attach(processHandler);
        return processHandler;
    }

    private String getEnv() {
        Map<String, String> env = this.functionConfigInfo.getEnv();
        StringBuilder stringBuilder = new StringBuilder();
        if (MapUtils.isNotEmpty(env)) {
            env.forEach((k, v) -> {
                stringBuilder.append(ENV_PREFIX).append(k).append(ENV_SPLIT).append(v).append(SPLIT);
            });
            // Removes the trailing comma. This runs only after at least one entry has been
            // appended, so the index is never -1.
            stringBuilder.deleteCharAt(stringBuilder.length() - 1);
        }
        return stringBuilder.toString();
    }

    public void setNodeParams(List<String> params) {
        this.nodeParams = params;
    }

    /**
     * get wrapper.js file path
     *
     * @param project Harmony project
     * @return debug mode wrapper.js file absolute path
     */
    public static String getWrapperFilePath(Project project) {
        // Builds <cloud dev root>/build/debug/wrapper.js. startProcess does not use this path; it
        // relies on the workspace-relative name instead.
        return Paths.get(ProjectUtil.getHarmonyCloudDevRootPath(project), "build", "debug", "wrapper.js").toString();
    }

    public FunctionConfigInfo getFunctionConfigInfo() {
        return functionConfigInfo;
    }
}
