/*
 * Reads lines from one output stream of the preview server and routes each to the previewer log
 * window, a message-bus topic or the IDE log. Lines are checked in order: the unsupported OpenGL
 * driver notice, the manager's white list, then the shared pattern map filtered by the block list,
 * where the first matching pattern decides the output. From API version 8, lines that are not
 * server-prefixed go to the log topic and may raise a runtime-error prompt, throttled by static
 * timing state shared by all handlers.
 */
package com.huawei.deveco.previewer.ohos.server;

import com.huawei.deveco.common.message.previewer.PreviewerLogEntity;
import com.huawei.deveco.common.message.previewer.PreviewerLogTopic;
import com.huawei.deveco.previewer.ohos.StreamProcessorAdapter;
import com.huawei.deveco.previewer.ohos.data.ProjectDataController;
import com.huawei.deveco.previewer.ohos.log.PreviewerLogToolWindow;
import com.huawei.deveco.previewer.ohos.util.DateTimeUtil;
import com.huawei.deveco.previewer.ohos.util.PreviewPrompt;
import com.huawei.deveco.previewer.ohos.util.RegularExpression;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.progress.util.BackgroundTaskUtil;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.wm.ToolWindowManager;

import java.io.InputStream;
import java.time.Instant;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.function.Function;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.JComponent;

import org.jetbrains.annotations.NotNull;

/**
 * Server 输出流处理器
 */
public class ServerStreamHandler extends StreamProcessorAdapter {
    private static final Logger LOG = Logger.getInstance(ServerStreamHandler.class);
    private static final int MAX_LOG_LENGTH = 5000;
    private static final String OPENGL_DRIVER_NOT_SUPPORT = "[Engine Log] WGL: The driver does not appear to support "
        + "OpenGL";
    /**
     * Matches lines beginning "[Previewer server]"; SERVER_CONVERTER strips that prefix and trims,
     * so "[Previewer server] started" becomes "started".
     */
    private static final Pattern SERVER_LOG = Pattern.compile("^\\[Previewer server" + "]");
    private static final Pattern ENGINE_PATTERN = Pattern.compile(RegularExpression.ENGINE_LOG);
    private static final String ERROR_LOG_LEVEL = "E";
    /**
     * Lines must match one of these before the engine-format error check in printPromptMsg runs.
     */
    private static final List<Pattern> RUNTIME_ERROR_REGEX_LIST = new ArrayList<Pattern>() {
        {
            add(Pattern.compile("/Ace: .*[Engine Log]"));
            add(Pattern.compile("/ArkCompiler: .*[ArkRuntime Log]"));
        }
    };
    /**
     * Static, so the prompt throttle is shared across every handler and project.
     */
    private static long currentMilli = LocalDateTime.now().atZone(ZoneId.systemDefault()).toInstant().toEpochMilli();
    private static boolean firstPrompt = true;
    private static PreviewerLogTopic topicReturn = BackgroundTaskUtil.syncPublisher(PreviewerLogTopic.
        PREVIEWER_LOG_TOPIC);
    private static final Function<String, String> SERVER_CONVERTER = str -> str.replace("[Previewer" + " server]",
        "").trim();

    /**
     * Server 输出流处理器
     *
     * @param project 项目
     * @param inputStream 输入流
     * @param logPatterns 日志正则模式
     * @param isError 是否是错误流
     */
    public ServerStreamHandler(@NotNull Project project, @NotNull InputStream inputStream,
        Map<Pattern, Function<String, String>> logPatterns, boolean isError) {
        // Each line read by the adapter goes to handleInfo together with this handler's project,
        // pattern map and stream kind.
        super(inputStream, line -> handleInfo(project, line, logPatterns, isError));
    }

    /**
     * 重置缺省日志模式
     *
     * @param logPatterns 过滤模式
     */
    public static void resetDefaultLogPatterns(Map<Pattern, Function<String, String>> logPatterns) {
        // Clearing first drops any patterns added through subscribeLogHandler.
        logPatterns.clear();
        logPatterns.put(SERVER_LOG, SERVER_CONVERTER);
    }

    /**
     * Returns true when the error is within 1000 ms of the last prompted one. Example: first error
     * at 10:00:00.000 returns false and sets the base; 10:00:00.600 gives 600, so true;
     * 10:00:01.200 gives 1200, so false and the base moves. Suppressed errors do not move the
     * base.
     */
    private static boolean isSameErrorStack(String engineTime) {
        Instant timeInstant = DateTimeUtil.toInstantOfLocalDateTime(engineTime, DateTimeUtil.MILLI_SEC_WITH_YEAR);
        long epochMilli = timeInstant.toEpochMilli();
        if (firstPrompt) {
            firstPrompt = false;
            currentMilli = epochMilli;
            return false;
        }
        if (epochMilli - currentMilli > 1000) {
            currentMilli = epochMilli;
            return false;
        }
        return true;
    }

    private static void printPromptMsg(Project project, String msg) {
        if (RUNTIME_ERROR_REGEX_LIST.stream().anyMatch(regex -> regex.matcher(msg).find())) {
            Matcher engineMatcher = ENGINE_PATTERN.matcher(msg);
            // A prompt needs a full engine-format match, level "E" and a time past the throttle
            // window.
            if (engineMatcher.matches() && ERROR_LOG_LEVEL.equals(engineMatcher.group("level")) && !isSameErrorStack(
                engineMatcher.group("time"))) {
                ToolWindowManager.getInstance(project).getToolWindow("Log").getComponent();
                JComponent toolWindowComponent = ToolWindowManager.getInstance(project).getToolWindow("Log")
                    .getComponent();
                // When the Log tool window is not visible, a notification is shown as well.
                if (!toolWindowComponent.isShowing()) {
                    PreviewerLogToolWindow.printLogAndNotify(project, PreviewPrompt.message("engine.runtime.error"));
                } else {
                    PreviewerLogToolWindow.printLog(project, PreviewPrompt.message("engine.runtime.error"));
                }
            }
        }
    }

    private static void sendLogToHilog(Project project, String msg) {
        String projectName = project.getLocationHash();
        if (topicReturn != null) {
            PreviewerLogEntity logData = new PreviewerLogEntity();
            logData.setAction("PREVIEWER_LOG");
            logData.setLogData(msg);
            logData.setProjectName(projectName);
            topicReturn.receiveData(logData);
        }
    }

    private static void handleInfo(@NotNull Project project, @NotNull String line,
        Map<Pattern, Function<String, String>> logPatterns, boolean isError) {
        if (line.isEmpty()) {
            return;
        }

        // 将 GPU 不支持日志单独显示到预览器面板中
        if (line.contains(OPENGL_DRIVER_NOT_SUPPORT)) {
            PreviewerLogToolWindow.printLog(project, PreviewPrompt.message("open.gl" + ".not.supported"));
            return;
        }

        // 白名单日志直接显示
        List<String> logWhiteList = ServerManager.getInstance(project).map(ServerManager::getLogWhiteList).orElse(
            new ArrayList<>());
        if (Optional.of(logWhiteList.stream().anyMatch(line::contains)).orElse(false)) {
            PreviewerLogToolWindow.printLog(project, line.trim());
            return;
        }

        boolean isMatched = false;
        List<String> logBlockList = ServerManager.getInstance(project).map(ServerManager::getLogBlockList).orElse(
            new ArrayList<>());
        int apiVersion = ProjectDataController.getInstance(project).getApiVersion();
        // The map's iteration order is unspecified, so when several patterns match, which
        // converter applies is not fixed; a block-listed line is skipped for every pattern and
        // counts as unmatched.
        for (Map.Entry<Pattern, Function<String, String>> entry : logPatterns.entrySet()) {
            if (!entry.getKey().matcher(line).find() || Optional.of(
                logBlockList.stream().anyMatch(line::contains)).orElse(false)) {
                continue;
            }
            isMatched = true;
            String log = Optional.ofNullable(entry.getValue()).map(func -> func.apply(line)).orElse(line);
            // From API version 8, non-server lines are passed unconverted to the prompt check and
            // the topic; otherwise the converted text goes to the log window.
            if (apiVersion >= 8 && !SERVER_LOG.matcher(line).find()) {
                printPromptMsg(project, line);
                sendLogToHilog(project, line);
            } else {
                PreviewerLogToolWindow.printLog(project, log);
            }
            break;
        }
        // Only error-stream lines that no pattern took reach the IDE log, and only if shorter than
        // 5000 characters.
        if (isError && !isMatched && line.length() < MAX_LOG_LENGTH) {
            LOG.warn("Server error stream: " + line);
        }
    }
}
