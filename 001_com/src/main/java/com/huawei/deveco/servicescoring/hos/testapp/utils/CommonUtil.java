/*
 * Runs the hdc tool from the project's SDK and collects its output, resolves plugin and IDE paths
 * for the current operating system, and reports scoring results as trace data. Commands go through
 * executeCommand, which locates the hdc binary with getHdcFile and rejects arguments holding shell
 * metacharacters via checkCommandLine. It then starts the process and lets a task on a shared
 * two-thread pool read the merged output into a list while the caller waits up to 15 seconds. Path
 * helpers convert between backslash and slash forms and escape spaces on Mac and Linux.
 */
package com.huawei.deveco.servicescoring.hos.testapp.utils;

import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.huawei.deveco.common.trace.GeneralCustomTopic;
import com.huawei.deveco.common.trace.TraceDataBean;
import com.huawei.deveco.common.trace.TraceUtil;
import com.huawei.deveco.hos.login.CommonProperties;
import com.huawei.deveco.hos.login.DevEcoOutput;
import com.huawei.deveco.hos.login.util.VersionUtil;
import com.huawei.deveco.sdkmanager.core.api.PathAndApiVersion;
import com.huawei.deveco.sdkmanager.core.api.SdkInfoHandler;
import com.huawei.deveco.sdkmanager.core.domain.Component;
import com.huawei.deveco.sdkmanager.hos.common.api.HosPrjSdkHandler;
import com.huawei.deveco.sdkmanager.hos.common.api.HosPrjSdkType;
import com.huawei.deveco.sdkmanager.hos.idea.api.IdeaHosPrjSdkHandler;
import com.huawei.deveco.servicescoring.hos.testapp.model.ScoreToolTraceInfo;
import com.huawei.deveco.servicescoring.hos.testapp.service.ToolTaskManager;
import com.huawei.deveco.servicescoring.hos.testresult.connect.util.CommonPara;
import com.huawei.deveco.servicescoring.hos.utils.ScoringToolMessageBundle;
import com.intellij.openapi.application.PathManager;
import com.intellij.openapi.application.PermanentInstallationID;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.Messages;
import com.intellij.openapi.util.SystemInfo;
import com.intellij.openapi.util.io.FileUtil;
import com.intellij.util.concurrency.AppExecutorUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.regex.Pattern;

import org.apache.commons.lang3.ArrayUtils;
import org.jetbrains.ide.PooledThreadExecutor;

/**
 * General tool class.
 *
 */
public class CommonUtil {
    /**
     * dynamic analysis jar name.
     */
    public static final String DYNAMIC_ANALYSIS_JAR_NAME = "dynamic-analysis-tools-1.0.0.jar";

    /**
     * right slash in windows path.
     */
    public static final String RIGHT_SLASH = "\\";

    /**
     * test hap path.
     */
    public static final String TEST_HAP_PATH = "\\scoring-tool\\test-haps";

    private static final Logger LOG = Logger.getInstance(CommonUtil.class);
    private static final String SCORING_TOOL_SID = "10018";
    /**
     * Seconds executeCommand waits for the reader task before returning whatever lines it has read
     * so far.
     */
    private static final int TIME_OUT = 15;
    /**
     * Read once when the class loads, so changing the property later does not turn tracing on or
     * off.
     */
    private static boolean isTrace = Boolean.valueOf(CommonProperties.getProperty("property.istrace"));
    private static final String SCORE_TOOL_TRACE_ACTION = "ScoringTool";
    /**
     * Written with backslashes; matchPath turns them into slashes on Mac and Linux.
     */
    private static final String LIB_PATH = RIGHT_SLASH + "plugins" + RIGHT_SLASH
            + "scoring-tool" + RIGHT_SLASH + "lib" + RIGHT_SLASH;
    /**
     * Shared by every command's output reader. At most two readers run at once, so a third
     * command's reader starts only after one of them ends, and its caller may reach the 15-second
     * wait with nothing read.
     */
    private static final ExecutorService QUEUE = AppExecutorUtil.createBoundedApplicationPoolExecutor(
            "SCORING-TOOL", PooledThreadExecutor.INSTANCE, 2);

    /**
     * Executing the hdc command corresponds to an instruction when executed.
     *
     * @param myProject The current underlying project.
     * @param hdcCommand HDC command.
     * @return Hdc command execution result list.
     */
    public static List<String> executeHdcCommand(Project myProject, String hdcCommand) {
        // Splits on each single space, so no argument can contain a space, and repeated spaces
        // give empty arguments.
        String[] params = hdcCommand.split(" ");
        return executeCommand(myProject, params);
    }

    /**
     * Execute hdc install command.
     *
     * @param myProject The current underlying project.
     * @param deviceId Target device id.
     * @return Hdc command execution result list.
     */
    public static List<String> executeInstallCommand(Project myProject, String deviceId) {
        // The message template filled with the device id supplies the leading arguments. The
        // test-haps folder is appended afterwards as one argument, so spaces in it are not split.
        String[] params = ScoringToolMessageBundle.message("scoring.tool.hdc.cmd.install", deviceId)
            .split(" ");
        List<String> paramsList = new ArrayList<>(Arrays.asList(params));
        String path = getTestHapPath(TEST_HAP_PATH);
        if (SystemInfo.isWindows) {
            path = "\"" + path + "\"";
        }
        paramsList.add(path);
        return executeCommand(myProject, paramsList.toArray(new String[paramsList.size()]));
    }

    /**
     * Returns the output lines, or an empty list when hdc is missing, the arguments are rejected
     * or the process cannot start. It returns a snapshot when the wait ends early.
     */
    private static List<String> executeCommand(Project myProject, String[] params) {
        File hdcFile = getHdcFile();
        List<String> result = new ArrayList<>();
        // When getHdcFile finds no toolchain binary, nothing runs and the user is warned with the
        // project's compile SDK version.
        if (!hdcFile.exists()) {
            DevEcoOutput.showWarningActivateDevEcoOutput(myProject,
                    ScoringToolMessageBundle.message("scoring.tool.hdc.cmd.not.installed",
                            CommonPara.getInstance().getProjectModel().getCompileSdkVersion()));
            return result;
        }
        try {
            String[] command = {hdcFile.getCanonicalPath()};
            LOG.info(String.format(Locale.ROOT, "executeHdcCommand:%s", Arrays.toString(params)));
            // Arguments are checked as their JSON array text, so any single argument holding & * ?
            // < > or | blocks the whole command.
            if (!checkCommandLine(JSONObject.toJSON(params).toString())) {
                return result;
            }
            ProcessBuilder processBuilder =
                    new ProcessBuilder(ArrayUtils.addAll(command, params));
            // Stderr is merged into stdout so one reader sees all output and the process does not
            // stall on an unread error stream.
            processBuilder.redirectErrorStream(true);
            Process process;
            try {
                process = processBuilder.start();
            } catch (IOException exception) {
                LOG.warn(String.format(Locale.ENGLISH, "execute cmd error: %s", processBuilder.toString()));
                return result;
            }
            // The reader task appends to result while this thread waits; both sides lock on the
            // list itself.
            Future<?> submit = threadExecutorProcess(process, result);
            try {
                // On timeout, interruption or failure, a copy of the lines read so far is returned.
                // The reader task is not cancelled and the process is not stopped here: the device
                // monitor started through this keeps running for the whole test.
                submit.get(TIME_OUT, TimeUnit.SECONDS);
            } catch (InterruptedException | ExecutionException | TimeoutException exception) {
                LOG.info(String.format(Locale.ROOT, "Java command %s %s execution timed out",
                    Arrays.toString(params), exception.getMessage()));
                synchronized (result) {
                    return new ArrayList<>(result);
                }
            }
        } catch (IOException e) {
            LOG.info(String.format(Locale.ROOT, "executeHdcCommand:%s", e.getMessage()));
        }
        // When the reader finishes, at end of stream or after a logged read error, the list itself
        // is returned rather than a copy.
        return result;
    }

    /**
     * Reads the process output as UTF-8 lines until end of stream. Each add holds the list's lock,
     * so the copy made after a timeout never sees a half-done add.
     */
    private static Future<?> threadExecutorProcess(Process process, List<String> result) {
        return QUEUE.submit(() -> {
            try (BufferedReader outReader =
                     new BufferedReader(new InputStreamReader(process.getInputStream(), StandardCharsets.UTF_8))) {
                String line;
                while ((line = outReader.readLine()) != null) {
                    synchronized (result) {
                        result.add(line);
                    }
                }
            } catch (IOException exception) {
                LOG.info(String.format(Locale.ROOT, "executeHdcCommand:%s", exception.getMessage()));
            }
        });
    }

    /**
     * Obtain HDC file path.
     *
     * @return HDC tool path.
     */
    public static File getHdcFile() {
        HosPrjSdkHandler prjSdkHandler = new IdeaHosPrjSdkHandler();
        // Local SDK components are keyed by component name and API version; the toolchains entry
        // for the project's compile SDK version is where hdc is looked for.
        SdkInfoHandler sdkInfoHandler = prjSdkHandler.getSdkHandler(HosPrjSdkType.HARMONYOS);
        Map<PathAndApiVersion, Component> localComponents = sdkInfoHandler.getLocalSdks();
        Integer apiVersion = CommonPara.getInstance().getProjectModel().getCompileSdkVersion();
        // Without a compile SDK version no lookup is made; executeCommand then finds no binary and
        // warns.
        if (apiVersion == null) {
            return new File("");
        }
        Component sdkComponent = localComponents.get(new PathAndApiVersion(
                "toolchains", apiVersion));
        // The binary is named hdc.exe on any system other than Linux or Mac.
        String hdc = "hdc.exe";
        if (SystemInfo.isLinux || SystemInfo.isMac) {
            hdc = "hdc";
        }
        if (sdkComponent != null && sdkComponent.getLocation() != null) {
            return new File(sdkComponent.getLocation().toString(), hdc);
        }
        return new File("");
    }

    /**
     * Pop up dialog.
     *
     * @param message dialog message.
     */
    public static void showMessageDialog(String message) {
        String[] options = {ScoringToolMessageBundle.message("scoring.tool.option.yes")};
        // Shows one button, an empty title, default button index 0 and no icon; the returned
        // choice is ignored.
        Messages.showDialog(message, "", options, 0, null);
    }

    /**
     * get analysis lib path.
     *
     * @return dynamic analysis lib path.
     */
    public static String getAnalysisLibPath() {
        return matchPath(LIB_PATH);
    }

    /**
     * match path.
     *
     * @param path the path param.
     * @return the result path params.
     */
    public static String matchPath(String path) {
        // Example on Linux with IDE home /opt/my ide: LIB_PATH gives /opt/my\
        // ide/plugins/scoring-tool/lib/. Backslashes are replaced before spaces are escaped;
        // otherwise the escaping backslashes would become slashes.
        String dynamicAnalysisLib = FileUtil.toSystemDependentName(PathManager.getHomePath())
            + path;
        if (SystemInfo.isMac || SystemInfo.isLinux) {
            dynamicAnalysisLib = dynamicAnalysisLib.replace(RIGHT_SLASH, "/")
                .replace(" ", "\\ ");
        }
        return dynamicAnalysisLib;
    }

    /**
     * get test hap path.
     *
     * @param testPath Hap to be installed.
     * @return String.
     */
    public static String getTestHapPath(String testPath) {
        // Separators are converted to the system form; spaces stay as they are, since the path is
        // passed as a single process argument. Returns an empty string when the path holds a
        // rejected character or cannot be canonicalized.
        String path = transformPathBasedSystem(PathManager.getPluginsPath() + testPath);
        try {
            if (!checkCommandLine(path)) {
                return "";
            }
            return new File(path).getCanonicalPath();
        } catch (IOException e) {
            LOG.info(String.format(Locale.ROOT, "Invalid path:%s", e.getMessage()));
            return "";
        }
    }

    /**
     * transform path based os system.
     *
     * @param path path
     * @return String.
     */
    public static String transformPathBasedSystem(String path) {
        // Any system that is neither Mac nor Linux is treated like Windows and gets backslashes.
        if (!SystemInfo.isMac && !SystemInfo.isLinux) {
            return path.replace("/", RIGHT_SLASH);
        }
        return path.replace(RIGHT_SLASH, "/");
    }

    /**
     * transform space path.
     *
     * @param path path
     * @return String
     */
    public static String transformSpacePath(String path) {
        // Only Mac and Linux escape spaces with a backslash; other systems get the path unchanged.
        if (!SystemInfo.isMac && !SystemInfo.isLinux) {
            return path;
        }
        return path.replace(" ", "\\ ");
    }

    /**
     * Score tool trace.
     *
     * @param project project
     */
    public static void scoreToolTrace(Project project) {
        // Gathers the summary fields and the four test categories from the project's
        // ScoreToolTraceInfo into one JSON object. Each category goes through fastjson's toJSON,
        // so it nests as an object rather than as a string.
        ScoreToolTraceInfo scoreToolTraceInfo = ToolTaskManager.getInstance(project).getScoreToolTraceInfo();
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("id", scoreToolTraceInfo.getId());
        jsonObject.put("taskDuration", scoreToolTraceInfo.getDuration());
        jsonObject.put("result", scoreToolTraceInfo.getResult());
        jsonObject.put("errorMessage", scoreToolTraceInfo.getErrorMessage());
        jsonObject.put("totalScore", scoreToolTraceInfo.getTotalScore());
        jsonObject.put("rank", scoreToolTraceInfo.getRank());
        JSONObject testResult = new JSONObject();
        testResult.put("PerformanceTest", JSONObject.toJSON(scoreToolTraceInfo.getPerformanceTest()));
        testResult.put("CompatibilityTest", JSONObject.toJSON(scoreToolTraceInfo.getCompatibilityTest()));
        testResult.put("UXTest", JSONObject.toJSON(scoreToolTraceInfo.getUxTest()));
        testResult.put("DesignConstraintsTest", JSONObject.toJSON(scoreToolTraceInfo.getDesignConstraintsTest()));
        jsonObject.put("testResult", testResult);
        trace(SCORE_TOOL_TRACE_ACTION, jsonObject.toString());
    }

    private static void trace(String action, String detail) {
        // Does nothing unless tracing was enabled at class load. Each record carries the version
        // from VersionUtil and the IDE's permanent installation id, and is published on
        // GeneralCustomTopic.topic.
        if (isTrace) {
            TraceDataBean traceDataBean = new TraceDataBean(SCORING_TOOL_SID, VersionUtil.getCurrentVersion(), action,
                    detail);
            traceDataBean.setUid(PermanentInstallationID.get());
            TraceUtil.trace(traceDataBean, GeneralCustomTopic.topic);
        }
    }

    /**
     * Check for illegal characters.
     *
     * @param command Path strings.
     * @return Check result.
     */
    public static boolean checkCommandLine(String command) {
        // A character class: one occurrence of any of & * ? < > | anywhere fails the check. For
        // example, "a&b" returns false while "C:\a b" passes.
        String regEx = "[&*?<>|]";
        Pattern pattern = Pattern.compile(regEx);
        if (pattern.matcher(command).find()) {
            LOG.info(ScoringToolMessageBundle.message("scoring.too.cmd.illegal.characters"));
            return false;
        }
        return true;
    }

    /**
     * The json string is converted to jsonObject.
     *
     * @param jsonContent json string.
     * @return jsonObject.
     */
    public static JSONObject parseProcess(String jsonContent) {
        try {
            // Malformed JSON yields an empty object instead of an exception, so callers can read
            // keys without their own try block.
            return JSONObject.parseObject(jsonContent);
        } catch (JSONException e) {
            LOG.info("Failed to parse data.");
            return new JSONObject();
        }
    }
}
