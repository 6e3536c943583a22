/*
 * Runs the external tools behind debugger watch expressions. These are a long-lived watch service
 * that node starts and stops, one-shot expression transformations sent through that service, and a
 * direct es2abc conversion. Command lines come from a GetCommondsUtils implementation. The first
 * line the service prints sets two pieces of shared state: the timeout-support flag per service
 * kept here, and the start flag per SDK kept in ShellCommandsUtils. The timeout flag reads false
 * until a start through executeShellCommandAsyncModule has recorded it. Failed transformations
 * return the untouched input string.
 */
package com.huawei.deveco.panda.watch;

import com.google.common.util.concurrent.Uninterruptibles;
import com.huawei.deveco.projectmodel.ohos.model.impl.OhosModuleModel;
import com.huawei.deveco.sourcemap.util.ProjectUtils;
import com.intellij.execution.ExecutionException;
import com.intellij.execution.configurations.GeneralCommandLine;
import com.intellij.execution.process.CapturingProcessHandler;
import com.intellij.execution.process.ProcessOutput;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.util.SystemInfo;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.TimeUnit;

/**
 * RunShellUtils
 */
public class RunShellUtils {
    /**
     * error message
     */
    public static final String ERROR_MESSAGE = "Error: Could not resolve the path";

    /**
     * error failed message
     */
    public static final String ERROR_FAILED_MESSAGE = "Expression expected.";
    /**
     * service fail
     */
    public static final String SERVICE_FAIL = "has not been initialized";

    /**
     * watch tag
     */
    public static final String WATCH_TAG = "ark watch:";

    /**
     * timeout
     */
    public static final long TIMEOUT = 60000L;
    /**
     * Markers searched for in the first line the watch service prints; either one means the
     * service is running.
     */
    private static final String START_SERVICE_SUCCESS = "startWatchingSuccess";
    private static final String START_SERVICE_DONE = "watchFileServer has been initialized";
    /**
     * Present in that first line when the service accepts a timeout option for expression
     * requests.
     */
    private static final String SUPPORT_TIMEOUT = "supportTimeout";
    /**
     * Milliseconds es2abc may run before runProcess stops waiting and destroys it.
     */
    private static final int ES2ABC_TIMEOUT = 400;
    private static final Logger LOG = Logger.getInstance(RunShellUtils.class);
    /**
     * Timeout support per watch service, filled when a service starts; lookups match
     * WatchApiAndPath by its equals/hashCode, and absent entries read as false.
     */
    private static Map<WatchApiAndPath, Boolean> supportTimeoutMap = new HashMap<>();
    private static final RunShellUtils INSTANCE = new RunShellUtils();

    private RunShellUtils() {
    }

    /**
     * getInstance
     *
     * @return instance
     */
    public static RunShellUtils getInstance() {
        return INSTANCE;
    }

    /**
     * execute shell command
     *
     * @param module module
     * @param isEts isEts
     * @param commands expression
     * @param skdPath skdPath
     * @param getCommondsUtils getCommondsUtils
     * @return result of commands
     */
    public String executeShellCommand(OhosModuleModel module, boolean isEts, String commands, String skdPath,
        GetCommondsUtils getCommondsUtils) {
        Reader reader = null;
        try {
            // The process runs in the SDK loader directory, e.g. <sdk>/build-tools/ets-loader for
            // ets modules and ace-loader otherwise.
            String loaderHome = Paths.get(skdPath, "build-tools", isEts ? "ets-loader" : "ace-loader").toString();
            ProcessBuilder processBuilder = new ProcessBuilder(getCommondsUtils.getCommands(commands, module));
            Process process = processBuilder.directory(new File(loaderHome))
                .redirectErrorStream(true)
                .start();
            // Waits at most 60 seconds, but the result of waitFor is not checked, so output is
            // read whether or not the process has exited, and the read below blocks until its
            // output stream ends.
            process.waitFor(TIMEOUT, TimeUnit.MILLISECONDS);
            char[] buffer = new char[1024];
            StringBuilder stringBuilder = new StringBuilder();
            reader = new InputStreamReader(process.getInputStream(), StandardCharsets.UTF_8);
            int numRead;
            // read returns -1 at end of stream, which ends the loop; because stderr is merged,
            // error text becomes part of the returned result.
            while ((numRead = reader.read(buffer, 0, buffer.length)) > 0) {
                stringBuilder.append(buffer, 0, numRead);
            }
            return stringBuilder.toString().trim();
        } catch (InterruptedException | IOException e) {
            LOG.warn("execute watch expression transformation failed.");
            // On failure the caller gets the original expression back unchanged.
            return commands;
        } finally {
            try {
                if (reader != null) {
                    reader.close();
                }
            } catch (IOException e) {
                LOG.error("executeShellCommand# Error in reader.close");
            }
        }
    }

    /**
     *execute shell command async.
     *
     * @param module module
     * @param isStart isStart
     * @param watchApiAndPath watchApiAndPath
     * @param moduleSdk moduleSdk
     * @param getCommondsUtils getCommondsUtils
     */
    public void executeShellCommandAsyncModule(boolean isStart, WatchApiAndPath watchApiAndPath,
        String moduleSdk, OhosModuleModel module, GetCommondsUtils getCommondsUtils) {
        LOG.info(String.format(Locale.ENGLISH, "START PROCESS: isUninstall: %s", isStart));
        // startProcess returns empty when the service has no index file or watch directory, which
        // happens when its SDK was not found; nothing is recorded then.
        Optional<Process> process = startProcess(getCommondsUtils.getTscServiceCommands(isStart, watchApiAndPath),
            watchApiAndPath);
        LOG.info(String.format(Locale.ENGLISH, "PROCESS CREATED: %s", process));
        if (process.isEmpty()) {
            return;
        }
        if (isStart) {
            try (BufferedReader bufferedReader =
                     new BufferedReader(new InputStreamReader(process.get().getInputStream()))) {
                // Only the first output line is read (none, when the service ends silently, counts as
                // empty). It decides both timeout support and whether the service started. The start
                // branch never waits for the process.
                String line = Optional.ofNullable(bufferedReader.readLine()).orElse("").trim();
                // Recorded per service so that later getNodeCommands calls for the same
                // WatchApiAndPath add the timeout argument.
                supportTimeoutMap.put(watchApiAndPath, line.contains(SUPPORT_TIMEOUT));
                dealWithExecuteResult(watchApiAndPath, moduleSdk, module, line);
            } catch (IOException e) {
                LOG.warn("executeShellCommandAsyncModule# Error in bufferedReader.readline");
            }
        } else {
            LOG.info(String.format(Locale.ENGLISH, "PROCESS CALC: %s", process));
            try {
                // Stop branch: waits without a limit for the stop command to finish before the
                // service's output files are removed.
                process.get().waitFor();
            } catch (InterruptedException e) {
                LOG.warn("executeShellCommandAsyncModule# Error in process.get().waitFor()");
            }
            LOG.info(String.format(Locale.ENGLISH, "PROCESS CALC SUCCESS: %s", process));
            deleteFiles(watchApiAndPath);
        }
    }

    /**
     * dealWithExecuteResult
     *
     * @param watchApiAndPath watchApiAndPath
     * @param moduleSdk moduleSdk
     * @param module module
     * @param line line
     */
    private void dealWithExecuteResult(WatchApiAndPath watchApiAndPath, String moduleSdk, OhosModuleModel module,
        String line) {
        // A line with either start marker sets the SDK's start flag to true; any other line,
        // including an empty one, sets it to false.
        if (line.contains(START_SERVICE_SUCCESS) || line.contains(START_SERVICE_DONE)) {
            ShellCommandsUtils.getInstance().getServiceStartMap().put(moduleSdk, true);
            // Without a module (the executeShellCommandAsync path) only the flag is updated.
            if (module == null) {
                return;
            }
            // A null SDK version or path becomes an empty string before existing watch expressions
            // and condition breakpoints are transformed again by the now-running service.
            String sdkVersion = watchApiAndPath.getSdkVersion() != null ? watchApiAndPath.getSdkVersion() : "";
            String sdkPath = watchApiAndPath.getSdkPath() != null ? watchApiAndPath.getSdkPath() : "";
            ExpressionTransform.getInstance()
                .transformWatchExpression(module, ProjectUtils.isEts(module), sdkVersion, sdkPath);
            ExpressionTransform.getInstance()
                .transformConditionBreakpoints(module.getProjectModel().getProject(), sdkPath);
        } else {
            ShellCommandsUtils.getInstance().getServiceStartMap().put(moduleSdk, false);
        }
    }

    /**
     * execute shell command async.
     *
     * @param isStart isStart
     * @param watchApiAndPath watchApiAndPath
     * @param moduleSdk moduleSdk
     * @param getCommondsUtils getCommondsUtils
     */
    public void executeShellCommandAsync(boolean isStart, WatchApiAndPath watchApiAndPath,
        String moduleSdk, GetCommondsUtils getCommondsUtils) {
        // Passes a null module, so a successful start only sets the start flag and triggers no
        // re-transformation.
        executeShellCommandAsyncModule(isStart, watchApiAndPath, moduleSdk, null, getCommondsUtils);
    }

    /**
     * start shell process
     *
     * @param commands expression
     * @param watchApiAndPath watchApiAndPath
     * @return result of commands
     */
    private Optional<Process> startProcess(List<String> commands, WatchApiAndPath watchApiAndPath) {
        try {
            // Both are null when initialWatch or getChangeWatchApiAndPath found no existing SDK
            // location; no process is started then.
            if (watchApiAndPath.getWatchDir() == null
                || watchApiAndPath.getIndex() == null) {
                return Optional.empty();
            }
            ProcessBuilder processBuilder = new ProcessBuilder(commands).directory(
                new File(watchApiAndPath.getWatchDir())).redirectErrorStream(true);
            LOG.info(String.format(Locale.ENGLISH, "commands: %s", processBuilder.command()));
            return Optional.of(processBuilder.start());
        } catch (IOException e) {
            LOG.warn("start watch process failed.");
            return Optional.empty();
        }
    }

    /**
     * delete files
     *
     * @param watchApiAndPath watchApiAndPath
     */
    public void deleteFiles(WatchApiAndPath watchApiAndPath) {
        // Removes the watch_expressions output files (.abc, .js, .err) from the service's watch
        // directory.
        File abcFile = new File(watchApiAndPath.getWatchDir() + File.separator + "watch_expressions.abc");
        File jsFile = new File(watchApiAndPath.getWatchDir() + File.separator + "watch_expressions.js");
        File errFile = new File(watchApiAndPath.getWatchDir() + File.separator + "watch_expressions.err");
        deleteFile(abcFile);
        deleteFile(jsFile);
        deleteFile(errFile);
        // The 500 ms pause ignores interrupts, so the caller always returns only after the full
        // pause.
        Uninterruptibles.sleepUninterruptibly(500, TimeUnit.MILLISECONDS);
    }

    /**
     * delete file
     *
     * @param file file to delete
     */
    private void deleteFile(File file) {
        // Missing paths and directories are skipped silently; only a failed delete of an existing
        // file is logged.
        if (file.exists() && file.isFile()) {
            boolean hasDelete = file.delete();
            if (!hasDelete) {
                LOG.warn("file delete failed.");
            }
        }
    }

    /**
     * if sdk support timeout
     *
     * @param watchApiAndPath watchApiAndPath
     * @return support timeout or not
     */
    public boolean getWatchSdkSupportTimeout(WatchApiAndPath watchApiAndPath) {
        // False for any service whose start has not been recorded.
        return supportTimeoutMap.getOrDefault(watchApiAndPath, false);
    }

    /**
     * execute es to abc shell command
     *
     * @param module module
     * @param isEts isEts
     * @param expression expression
     * @param sdkPath sdkPath
     * @param getCommondsUtils getCommondsUtils
     * @return result of commands
     */
    public String executeEsToAbcShellCommand(OhosModuleModel module, boolean isEts, String expression, String sdkPath,
        GetCommondsUtils getCommondsUtils) {
        try {
            // es2abc lives in <sdk>/build-tools/<loader>/bin/ark/<platform>/bin, where platform is
            // build-mac, build (Linux) or build-win.
            String loaderHome = Paths.get(sdkPath,
                "build-tools",
                isEts ? "ets-loader" : "ace-loader",
                "bin",
                "ark",
                SystemInfo.isMac ? "build-mac" : SystemInfo.isLinux ? "build" : "build-win",
                "bin").toString();
            List<String> commandList = getCommondsUtils.getEsToAbcCommands(expression);
            GeneralCommandLine generalCommandLine = new GeneralCommandLine(commandList);
            generalCommandLine.setWorkDirectory(new File(loaderHome));
            // Replaces the executable taken from the command list with the full path; the
            // remaining list entries stay as the arguments.
            generalCommandLine.setExePath(Path.of(loaderHome, getEs2AbcSuffix()).toString());
            generalCommandLine.withRedirectErrorStream(true);
            CapturingProcessHandler osProcessHandler = new CapturingProcessHandler(generalCommandLine);
            // Waits at most 400 ms and destroys the process on timeout; a timed-out run still
            // returns whatever stdout was captured, which may be empty.
            ProcessOutput processOutput = osProcessHandler.runProcess(ES2ABC_TIMEOUT, true);
            return processOutput.getStdout().trim();
        } catch (ExecutionException exception) {
            // Used only for the log: the last segment of the SDK path is taken as its version.
            String path = ShellCommandsUtils.getInstance().getSdkPath(module.getProjectModel(), isEts).toString();
            String sdkVersion = path.substring(path.lastIndexOf(File.separator) + 1);
            LOG.warn(String.format(Locale.ENGLISH, "execute watch expression es2abc transformation failed. "
                + "%s sdk version: %s", isEts ? "ets" : "js", sdkVersion), exception);
            // Returns the expression unchanged when the process cannot be run.
            return expression;
        }
    }

    /**
     * Obtaining the Suffix of es2abc in Different Operating Systems
     *
     * @return the Suffix of es2abc
     */
    public String getEs2AbcSuffix() {
        // Bare file name of es2abc; getEsToAbcCommands also uses it as the first element.
        return (SystemInfo.isMac || SystemInfo.isLinux) ? "es2abc" : "es2abc.exe";
    }
}
