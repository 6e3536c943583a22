/*
 * Runs one or more code-check engines for a project as an IntelliJ background task and shows their
 * findings in the "Code Linter" tool window. start records the fix options, marks the project
 * STARTED and opens the tool window, then queues a task that waits for the result panel and calls
 * checkAndUpdateResults. That method builds a small thread pool, submits one CodeCheckCmd per
 * CheckInfo, polls each future in order, then renders the defects or an error and sets FINISHED or
 * ABORTED. The listener and future lists are shared between pool threads, the polling thread and
 * the cancel callback, so both are synchronized lists.
 */
package com.huawei.tools.idea.codecheck.core;

import com.huawei.tools.idea.codecheck.actions.CheckBaseAction;
import com.huawei.tools.idea.codecheck.actions.CheckState;
import com.huawei.tools.idea.codecheck.exceptions.CheckException;
import com.huawei.tools.idea.codecheck.i18n.CodeCheckBundle;
import com.huawei.tools.idea.codecheck.model.CheckCodeParams;
import com.huawei.tools.idea.codecheck.model.CheckInfo;
import com.huawei.tools.idea.codecheck.model.FixParams;
import com.huawei.tools.idea.codecheck.model.RespMessageType;
import com.huawei.tools.idea.codecheck.notification.BalloonNotifications;
import com.huawei.tools.idea.codecheck.result.ResultContentPanel;
import com.huawei.tools.idea.codecheck.utils.CcUiUtil;
import com.huawei.tools.idea.codecheck.utils.CodeCheckUtil;
import com.huawei.tools.idea.codecheck.utils.Constant;
import com.huawei.tools.idea.codecheck.utils.ModuleParamUtil;
import com.huawei.tools.idea.codecheck.utils.TimeUtil;
import com.huawei.tools.idea.codecheck.utils.ToolWindowUtil;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.progress.ProgressIndicator;
import com.intellij.openapi.progress.Task;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.io.FileUtil;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.openapi.wm.ToolWindow;
import com.intellij.openapi.wm.impl.ToolWindowImpl;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.Optional;
import java.util.concurrent.BlockingDeque;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import org.apache.commons.collections.CollectionUtils;
import org.jetbrains.annotations.NotNull;

/**
 * Function：do a lot of initilazations before the task starts.
 */
public class CodeCheckStarter {
    private static final Logger LOG = Logger.getInstance(CodeCheckStarter.class);

    private static final String TOOL_WINDOW_NAME = "Code Linter";

    private static final int DEFAULT_COREPOOL_SIZE = 1;

    private static final int MAX_COREPOOL_SIZE = 2;

    private static final int FUTURE_TASK_COUNT = 2;

    private static final long KEEP_ALIVE_SECONDS = 60L;

    private static final String CODER_CHECK_LOG_NAME = "codelinter.log";

    private static final String OUTPUT_JSON = "output.json";

    private static final String DETECT_JSON = "detect.json";

    private final Project project;

    /**
     * One entry per engine run; each yields its own result cache directory, its own submitted task
     * and its own future.
     */
    private final List<CheckInfo> checkInfoList;

    /**
     * Holds each CodeCheckCmd only while its checkCode call runs, so that a user cancel can reach
     * the commands in flight.
     */
    private final List<CodeCheckEventListener> codeCheckEventListeners;

    /**
     * Filled by executeCodeCheck before any waiting starts, trimmed by cancelRunningFutures, and
     * emptied only after every future has returned an empty message.
     */
    private final List<Future<String>> codeCheckFutures;

    /**
     * Written in start on the caller's thread and read later on the background thread by
     * getCheckCodeParams.
     */
    private FixParams fixParams;

    public CodeCheckStarter(@NotNull final Project project, @NotNull final List<CheckInfo> checkInfoList) {
        codeCheckEventListeners = Collections.synchronizedList(new ArrayList<>());
        codeCheckFutures = Collections.synchronizedList(new ArrayList<>());
        this.project = project;
        this.checkInfoList = checkInfoList;
    }

    private void registerListener(final CodeCheckEventListener listener) {
        codeCheckEventListeners.add(listener);
    }

    private void unregisterListener(final CodeCheckEventListener listener) {
        codeCheckEventListeners.remove(listener);
    }

    /**
     * start check
     */
    public void start(final FixParams fixParams) {
        this.fixParams = fixParams;
        // STARTED is set before the tool window check, and showToolWindow switches it to ABORTED
        // if it fails, in which case no task is queued.
        CheckState.set(project, CheckState.STARTED);
        if (!showToolWindow()) {
            return;
        }
        final Task task = new Task.Backgroundable(project, Constant.TASK_TITLE) {
            @Override
            public void run(@NotNull ProgressIndicator indicator) {
                asyncStart(indicator);
            }

            @Override
            public void onCancel() {
                // Futures are cancelled first so queued checks never start, then the registered
                // commands are told to stop the ones already running.
                cancelRunningFutures();
                cancelAllProcess();
            }
        };
        task.queue();
    }

    private void cancelAllProcess() {
        if (!CollectionUtils.isEmpty(codeCheckEventListeners)) {
            codeCheckEventListeners.forEach(listener -> listener.canceled());
        }
    }

    private void cancelRunningFutures() {
        final Iterator<Future<String>> iterator = codeCheckFutures.iterator();
        while (iterator.hasNext()) {
            final Future<String> currentFuture = iterator.next();
            // cancel(false) does not interrupt a running thread; it returns false only for a
            // future that already finished, and such futures stay in the list.
            if (currentFuture.cancel(false)) {
                iterator.remove();
            }
        }
    }
    private boolean showToolWindow() {
        final ToolWindow toolWindow = ToolWindowUtil.getToolWindow(project, TOOL_WINDOW_NAME);
        if (toolWindow == null) {
            LOG.warn("CodeLinter ToolWindow is null!");
            CheckState.set(project, CheckState.ABORTED);
            return false;
        }

        // A window of any other implementation type is treated like a missing one: the state
        // becomes ABORTED and the check does not start.
        if (!(toolWindow instanceof ToolWindowImpl)) {
            LOG.warn("No valid CodeLinter ToolWindow!");
            CheckState.set(project, CheckState.ABORTED);
            return false;
        }
        ToolWindowUtil.showWindow(toolWindow);
        return true;
    }

    private void asyncStart(@NotNull final ProgressIndicator indicator) {
        Objects.requireNonNull(indicator, "indicator should not be null");
        // The progress bar has no known total because the check count and engine durations are not
        // measured.
        indicator.setIndeterminate(true);
        final Optional<ResultContentPanel> resultPanelOpt = ResultContentPanel.getResultPanel(project);
        // Blocks the background thread until the panel's embedded browser is ready; if there is no
        // panel, the run is aborted with a warning balloon instead.
        resultPanelOpt.ifPresentOrElse(panel -> { // wait until jcef in the result panel is ready
            panel.waitForJcefReady();
            checkAndUpdateResults(panel, indicator);
        }, this::dealwithResultPanelAbsent);
    }

    private void dealwithResultPanelAbsent() {
        CheckState.set(project, CheckState.ABORTED);
        LOG.warn(CodeCheckBundle.message("resultpanel.not.avilabel"));
        BalloonNotifications.showWarnNotification(CodeCheckBundle.message("resultpanel.not.avilabel"), project,
                TOOL_WINDOW_NAME, true);
    }

    private void checkAndUpdateResults(@NotNull final ResultContentPanel resultPanel,
                                          @NotNull final ProgressIndicator indicator) {
        // With 1 core thread, 2 max threads and a queue of 2*2=4, a second thread is created only
        // when the queue is full, so at most 6 tasks can be pending at once; the next submit is
        // rejected with RejectedExecutionException, which reaches the RuntimeException handler.
        final BlockingDeque<Runnable> blockingDeque = new LinkedBlockingDeque<>(FUTURE_TASK_COUNT * MAX_COREPOOL_SIZE);
        final ThreadPoolExecutor threadPoolExecutor = new ThreadPoolExecutor(
                DEFAULT_COREPOOL_SIZE,
                MAX_COREPOOL_SIZE,
                KEEP_ALIVE_SECONDS,
                TimeUnit.SECONDS,
                blockingDeque);
        try {
            resultPanel.clearData(CodeCheckBundle.message("check.state.running"));
            final String reportDir = CodeCheckUtil.createProjectCacheDir(project);
            // Returns only after every engine task reports an empty message; the defect files are
            // then read from the same reportDir.
            executeCodeCheck(reportDir, threadPoolExecutor, indicator);
            dealwithCheckResults(resultPanel, reportDir);
            LOG.info(String.format(Locale.ENGLISH, "Check finished! Elapsed time = {%s}",
                    TimeUtil.getInstance().getElapsedTime()));
        } catch (CheckException exception) {
            dealwithCheckException(exception, resultPanel);
        } catch (RuntimeException exception) {
            dealwithRuntimeException(exception, resultPanel);
        } catch (IOException | InterruptedException | ExecutionException exception) {
            dealWithExecuteExceptions(exception, resultPanel);
        } finally {
            // shutdown accepts no new tasks, but tasks already running or queued still finish; the
            // pool threads then exit.
            threadPoolExecutor.shutdown();
        }
    }

    /**
     * showDefectResult returns an empty string on success; a non-empty string is shown both as a
     * balloon and in the panel. Either way the state ends as FINISHED.
     */
    private void dealwithCheckResults(@NotNull ResultContentPanel resultPanel, String reportDir) throws IOException {
        final String errorMessage = CcUiUtil.showDefectResult(reportDir, checkInfoList, resultPanel, project);
        if (StringUtil.isEmpty(errorMessage)) {
            final String ignoredPaths = CheckBaseAction.getIgnoreRelativePathsPaths();
            final String showMessage = StringUtil.isEmpty(ignoredPaths) ? CodeCheckBundle.message("check.succeeded")
                    : getSucceedAndIgnoredMessage(ignoredPaths);

            BalloonNotifications.showSuccessNotification(showMessage, project, TOOL_WINDOW_NAME, false);
        } else {
            BalloonNotifications.showWarnNotification(errorMessage, project, TOOL_WINDOW_NAME, false);
            resultPanel.updateCheckInfo(errorMessage, RespMessageType.ERROR);
        }

        CheckState.set(project, CheckState.FINISHED);
    }

    /**
     * Formats in two steps: the two bundle messages are joined with a space, and that text is then
     * used as a format string that receives ignoredPaths. Any format specifier in the second
     * message therefore takes the paths; if it has none, the paths are silently dropped.
     */
    private String getSucceedAndIgnoredMessage(String ignoredPaths) {

        final String format = String.format(Locale.ROOT, "%s %s", CodeCheckBundle.message("check.succeeded"),
                CodeCheckBundle.message("no.file.select"));
        return String.format(Locale.ROOT, format, ignoredPaths);
    }

    /**
     * Every check is submitted before any waiting starts, and the futures are then awaited in list
     * order. The first failure throws and skips the remaining waits and the clear, so the list is
     * emptied only on full success. The return value is the same reportDir that was passed in.
     */
    private String executeCodeCheck(String reportDir, ThreadPoolExecutor threadPoolExecutor,
                                    @NotNull ProgressIndicator indicator) throws IOException, InterruptedException, ExecutionException {
        for (CheckInfo checkInfoSingle : checkInfoList) {
            codeCheckFutures.add(doSingleCheckTask(reportDir, checkInfoSingle, threadPoolExecutor, indicator));
        }
        for (Future<String> result : codeCheckFutures) {
            waitForCheckProc(result, indicator);
        }
        codeCheckFutures.clear();
        return reportDir;
    }

    private void dealwithCheckException(CheckException exp, @NotNull ResultContentPanel resultPanel) {
        CheckState.set(project, CheckState.ABORTED);
        BalloonNotifications.showWarnNotification(exp.getMessage(), project, TOOL_WINDOW_NAME, true);
        resultPanel.updateCheckInfo(exp.getMessage(), RespMessageType.ERROR);
    }

    private void dealwithRuntimeException(RuntimeException exp, @NotNull ResultContentPanel resultPanel) {
        CheckState.set(project, CheckState.ABORTED);
        // The cause is logged when there is one, so a wrapped exception appears with its own stack
        // trace.
        LOG.warn(exp.getMessage(), exp.getCause() == null ? exp : exp.getCause());
        // No arguments are supplied, so the bundle text is returned with its specifiers left
        // unfilled.
        final String errorMsg = String.format(Locale.ROOT, CodeCheckBundle.message("check.canceled.withreason"));
        BalloonNotifications.showWarnNotification(errorMsg, project, TOOL_WINDOW_NAME, true);
        resultPanel.updateCheckInfo(errorMsg, RespMessageType.ERROR);
    }

    private void dealWithExecuteExceptions(Exception exp, @NotNull ResultContentPanel resultPanel) {
        CheckState.set(project, CheckState.ABORTED);
        LOG.warn(exp.getMessage(), exp);

        final String errorMsg = "[Error occurred during code linter.] " + exp.getMessage();
        BalloonNotifications.showWarnNotification(errorMsg, project, TOOL_WINDOW_NAME, true);
        resultPanel.updateCheckInfo(errorMsg, RespMessageType.ERROR);
    }

    /**
     * Everything before submit runs on the polling thread: creating the cache directory, writing
     * the detect input, updating the progress text and refreshing the file system. Only
     * CodeCheckCmd.checkCode runs on a pool thread.
     */
    private Future<String> doSingleCheckTask(String reportDir,
                                             CheckInfo checkInfoSingle,
                                             ThreadPoolExecutor threadPoolExecutor,
                                             @NotNull ProgressIndicator indicator) throws IOException {
        Objects.requireNonNull(indicator, "indicator should not be null");
        final String resultCachePath = CodeCheckUtil.createResultCacheDir(reportDir, checkInfoSingle);
        CodeCheckUtil.createDetectTxt(resultCachePath, checkInfoSingle, project);

        // start to check
        TimeUtil.getInstance().getStartTime();
        indicator.setText(String.format(Locale.ENGLISH, CodeCheckBundle.message("check.state.running"), checkInfoSingle.getEngine()));
        // The argument false asks for a synchronous refresh, so it finishes before the command is
        // built and submitted.
        LocalFileSystem.getInstance().refresh(false);

        final CheckCodeParams checkCodeParams = getCheckCodeParams(resultCachePath, checkInfoSingle);
        // The callable returns an empty string on success, or a log-file hint for the three caught
        // exception types. Any other exception surfaces from Future.get as an ExecutionException.
        return threadPoolExecutor.submit(() -> {
            CodeCheckCmd codeCheckCmd = null;
            try {
                codeCheckCmd = new CodeCheckCmd(checkCodeParams, project);
                // The command is registered only for the duration of checkCode, and the finally
                // block removes it whether the call succeeds or throws.
                registerListener(codeCheckCmd);
                codeCheckCmd.checkCode();
            } catch (com.intellij.execution.ExecutionException | TimeoutException | IllegalStateException exception) {
                LOG.warn("failed to checkCode: " + exception.getMessage());
                // For example, a resultCachePath of /cache/a on a Unix system gives "see detail in
                // /cache/a/codelinter.log".
                return String.format(Locale.ROOT, "see detail in %s%s%s", resultCachePath, File.separator, CODER_CHECK_LOG_NAME);
            } finally {
                if (codeCheckCmd != null) {
                    unregisterListener(codeCheckCmd);
                }
            }
            return "";
        });
    }

    /**
     * Polls in 500 ms slices so that a cancel is noticed within about half a second while an
     * engine is still running. A non-blank result is rethrown as InterruptedException carrying
     * that message.
     */
    private void waitForCheckProc(Future<String> resultHolder,
                                  @NotNull ProgressIndicator indicator) throws InterruptedException, ExecutionException {
        while (true) {
            indicator.checkCanceled();
            try {
                final String checkMessage = resultHolder.get(500, TimeUnit.MILLISECONDS);
                // Checked again after get returns, so a cancel that arrives during the wait wins
                // over a result that came in at the same moment.
                indicator.checkCanceled();

                if (!StringUtil.isEmptyOrSpaces(checkMessage)) {
                    LOG.warn("[Error when running engine] " + checkMessage);
                    // Raising an exception here stops executeCodeCheck, so the futures after this
                    // one are never awaited.
                    throw new InterruptedException(checkMessage);
                }
                break;
            } catch (TimeoutException ignored) {
                // ignore timeout exception
            }
        }
    }

    private CheckCodeParams getCheckCodeParams(@NotNull final String resultCachePath,
                                                CheckInfo checkInfoSingle) {
        final CheckCodeParams checkCodeParams = new CheckCodeParams();
        // Paths are normalized to forward slashes; for example, C:\cache\a joined with
        // \output.json becomes C:/cache/a/output.json.
        checkCodeParams.setOutPath(FileUtil.toSystemIndependentName(resultCachePath + File.separator + OUTPUT_JSON));
        checkCodeParams.setDetectTxtPath(FileUtil.toSystemIndependentName(resultCachePath + File.separator + DETECT_JSON));
        // The detect parameters are built per CheckInfo, while fixParams is shared by every check
        // in this run.
        checkCodeParams.setDetectParam(ModuleParamUtil.getEtsParam(project, checkInfoSingle));
        checkCodeParams.setInIde(true);
        checkCodeParams.setFixParams(fixParams);
        return checkCodeParams;
    }
}
