/*
 * Builds a Node.js command line that runs the code-check agent script for one project, then runs
 * it as a child process. The constructor resolves the node executable, assembles the --name=value
 * arguments and creates the process handler up front, so checkCode and canceled share that one
 * handler. checkCode runs the process, turns timeouts, cancellation and non-zero exit codes into
 * exceptions, and then requires the agent's output file to exist. canceled, from the listener
 * interface, stops the running process.
 */
package com.huawei.tools.idea.codecheck.core;

import com.huawei.deveco.projectmodel.ohos.model.ProjectModelManager;
import com.huawei.deveco.projectmodel.ohos.util.ProjectUtil;
import com.huawei.tools.idea.codecheck.i18n.CodeCheckBundle;
import com.huawei.tools.idea.codecheck.model.CheckCodeParams;
import com.huawei.tools.idea.codecheck.model.FixParams;
import com.huawei.tools.idea.codecheck.utils.CodeCheckAgentUtil;
import com.intellij.execution.ExecutionException;
import com.intellij.execution.configurations.GeneralCommandLine;
import com.intellij.execution.process.CapturingProcessHandler;
import com.intellij.execution.process.ProcessOutput;
import com.intellij.ide.util.PropertiesComponent;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.progress.ProcessCanceledException;
import com.intellij.openapi.progress.ProgressIndicator;
import com.intellij.openapi.progress.ProgressManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.SystemInfo;
import com.intellij.openapi.util.text.StringUtil;

import java.io.File;
import java.nio.file.InvalidPathException;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Locale;
import java.util.Objects;
import java.util.Optional;
import java.util.concurrent.TimeoutException;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Construct code check command line.
 */
public class CodeCheckCmd implements CodeCheckEventListener {
    private static final Logger LOG = Logger.getInstance(CodeCheckCmd.class);
    private static final String NODE_WIN = "node.exe";
    private static final String NODE_MAC = "node";
    private static final String BIN = "bin";
    private static final String PARAM_FORMAT = "%s=%s";

    private static final String OHPM = "ohpm";
    private final CapturingProcessHandler handler;
    private final GeneralCommandLine commandLine;
    private final String outputPath;
    private final Project currentProject;

    /**
     * The process is prepared here but not started. currentProject is assigned before the command
     * line is built because the --config argument reads it.
     */
    public CodeCheckCmd(CheckCodeParams checkCodeParam, Project project) throws ExecutionException {
        Objects.requireNonNull(checkCodeParam, "checkCodeParams should not be null");
        this.currentProject = project;
        this.outputPath = checkCodeParam.getOutPath();
        this.commandLine = buildGeneralCommandLine(checkCodeParam, currentProject);
        this.handler = new CapturingProcessHandler(commandLine);
    }

    private GeneralCommandLine buildGeneralCommandLine(@NotNull CheckCodeParams checkCodeParams, @NotNull Project project) {
        GeneralCommandLine cmdline = new GeneralCommandLine();
        Path nodejsPath = getNodejsPath();
        if (nodejsPath == null) {
            // Without a usable node executable the command cannot be built, so construction fails
            // with this unchecked exception.
            throw new IllegalStateException("unable to find node js executable!");
        }
        cmdline.setExePath(nodejsPath.toString());
        cmdline.setWorkDirectory(CodeCheckAgentUtil.getWorkPath());
        // The first argument is the agent script that node executes. Every value argument after it
        // uses PARAM_FORMAT, for example --output=<outPath>.
        cmdline.addParameter(CodeCheckAgentUtil.getCheckAgentPath());
        cmdline.addParameter(String.format(Locale.ROOT, PARAM_FORMAT, "--config", CodeCheckAgentUtil.getRuleConfigPath(currentProject)));
        cmdline.addParameter(String.format(Locale.ROOT, PARAM_FORMAT, "--source", checkCodeParams.getDetectTxtPath()));
        cmdline.addParameter(String.format(Locale.ROOT, PARAM_FORMAT, "--output", checkCodeParams.getOutPath()));
        cmdline.addParameter(String.format(Locale.ROOT, PARAM_FORMAT, "--param", checkCodeParams.getDetectParam()));
        cmdline.addParameter(String.format(Locale.ROOT, PARAM_FORMAT, "--inIde", checkCodeParams.isInIde()));

        FixParams fixParams = checkCodeParams.getFixParams();
        // --fix is a bare flag added only when fixing is requested, whereas --fixAll is always
        // passed with an explicit true or false.
        if (fixParams.isFix()) {
            cmdline.addParameter("--fix");
        }
        cmdline.addParameter(String.format(Locale.ROOT, PARAM_FORMAT, "--fixAll", fixParams.isFixAll()));
        // True only when a target project model exists and its package type's enum name,
        // lowercased, equals "ohpm" (a name OHPM gives ohpm). A missing model or any other type
        // yields false.
        final boolean isOhpm = Optional.ofNullable(ProjectModelManager.getInstance().getTargetProjectModel(project))
                .map(ProjectUtil::getPackageType)
                .map(Enum::name)
                .map(StringUtil::toLowerCase)
                .filter(type -> OHPM.equals(type))
                .isPresent();
        cmdline.addParameter(String.format(Locale.ROOT, PARAM_FORMAT, "--ohpm", isOhpm));
        // A project without a base path still passes the argument, as --projectPath= with an empty
        // value.
        String projectPath = Optional.ofNullable(project.getBasePath()).orElse("");
        cmdline.addParameter(String.format(Locale.ROOT, PARAM_FORMAT, "--projectPath", projectPath));
        return cmdline;
    }

    public void checkCode() throws ExecutionException, TimeoutException {
        // Blocks until the agent exits. The result file is checked only after a successful run,
        // because getProcessOutput throws first on any failure.
        ProcessOutput result = getProcessOutput(commandLine);
        LOG.debug(result.getStdout());
        checkCodemarsResult(outputPath);
    }

    @Nullable
    private static Path getNodejsPath() {
        // The node directory comes from the application-level IDE property ace.nodejs.path. When
        // that property is unset, the method returns null.
        String njsPath = PropertiesComponent.getInstance().getValue("ace.nodejs.path");
        if (njsPath != null) {
            String nodeFileName = SystemInfo.isWindows ? NODE_WIN : NODE_MAC;
            try {
                // Tries <dir>/node.exe on Windows or <dir>/node elsewhere. For example, with
                // /opt/nodejs on macOS it checks /opt/nodejs/node, then /opt/nodejs/bin/node.
                // Windows has no bin fallback.
                Path path = Paths.get(njsPath, nodeFileName);
                if (path.toFile().exists()) {
                    return path;
                } else if (SystemInfo.isWindows) {
                    return null;
                } else {
                    path = Paths.get(njsPath, BIN, nodeFileName);
                    return path.toFile().exists() ? path : null;
                }
            } catch (InvalidPathException exception) {
                // A malformed property value or a non-default file system is only logged, and the
                // method falls through to return null.
                LOG.warn("The path: " + njsPath + " is invalid");
            } catch (UnsupportedOperationException exception) {
                LOG.warn("Path not associated with default file system.");

            }
        }
        return null;
    }

    private ProcessOutput getProcessOutput(GeneralCommandLine commandLine) throws ExecutionException, TimeoutException {
        ProgressManager progressManager = ProgressManager.getInstance();
        ProgressIndicator indicator = progressManager.getProgressIndicator();
        // Inside a progress task the indicator drives the run and lets the user cancel it. Outside
        // one, the run is capped at 20 * 60 * 1000 = 1,200,000 ms, which is 20 minutes.
        ProcessOutput result = indicator == null ?
                handler.runProcess(20 * 60 * 1000) : handler.runProcessWithProgressIndicator(indicator);
        String commandLineStr = commandLine.toString();
        if (result == null) {
            throw new ExecutionException("Result should not be null");
        }
        // The checks run in the order timeout, cancellation, non-zero exit, so a timed-out or
        // cancelled run is reported as such rather than by its exit code.
        if (result.isTimeout()) {
            String message = String.format(Locale.ENGLISH, "Executing %s timed out. Please try again.", commandLineStr);
            throw new TimeoutException(message);
        }
        if (result.isCancelled()) {
            LOG.info(String.format(Locale.ENGLISH, "Code linter canceled by the user. Exit code: %d.", result.getExitCode()));
            throw new ProcessCanceledException();
        }
        if (result.getExitCode() != 0) {
            String message = String.format(Locale.ENGLISH, "Error occurred while executing %s. Exit code: %d. Cause: %s", commandLineStr,
                    result.getExitCode(), convertMessage(result.getStderr()));
            LOG.warn(message);
            throw new ExecutionException(message);
        }
        // With exit code 0, any stderr output is only logged as a warning and the run still counts
        // as successful.
        if (!result.getStderr().isEmpty()) {
            String message = String.format(Locale.ENGLISH, "Error occurred while executing %1$s. Cause: %2$s",
                    commandLineStr, convertMessage(result.getStderr()));
            LOG.warn(message);
        } else {
            LOG.warn(String.format(Locale.ENGLISH, "Error output: {%s}", result.getStderr()));
        }
        return result;
    }

    private void checkCodemarsResult(String output) throws ExecutionException {
        // A blank path and a path that is not an existing regular file both mean the agent
        // produced no result. Both are reported with the same localized message.
        if (StringUtil.isEmptyOrSpaces(output)) {
            throw new ExecutionException(CodeCheckBundle.message("output.xml.not.exist"));
        }
        File outPutFile = new File(output);
        if (!outPutFile.isFile()) {
            throw new ExecutionException(CodeCheckBundle.message("output.xml.not.exist"));
        }
    }

    private String convertMessage(String message) {
        // Strips the ANSI escape sequences for reset (ESC[m, ESC[0m) and for foreground colors 30
        // to 37, so the error text is readable in logs and exceptions. Other escape codes are
        // kept.
        return message.replaceAll("\u001B\\[m", "").replaceAll("\u001B\\[0m", "").replaceAll("\u001B\\[30m", "")
                .replaceAll("\u001B\\[31m", "").replaceAll("\u001B\\[32m", "").replaceAll("\u001B\\[33m", "")
                .replaceAll("\u001B\\[34m", "").replaceAll("\u001B\\[35m", "").replaceAll("\u001B\\[36m", "")
                .replaceAll("\u001B\\[37m", "");
    }

    @Override
    public void canceled() {
        // Kills the child process started by checkCode through the shared handler, which ends the
        // blocking run early.
        handler.destroyProcess();
    }
}
