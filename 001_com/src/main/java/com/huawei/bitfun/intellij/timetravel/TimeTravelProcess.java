/*
 * Adds time-travel (reverse) debugging control on top of a DAP debug process. init records whether
 * the session supports the mode. changeSwitch asks the server to toggle undo; only when that
 * succeeds does it flip the open flag, rebuild the latest stop, refresh views and set the session
 * read-only. While the mode is closed, each stopped event first pre-fetches stacks, frames, scopes
 * and variables synchronously, within AutoSaveConfigMode limits. Forward and reverse step and
 * continue commands run only while the mode is open, cancel pending requests first and report
 * failures through one shared callback.
 */
package com.huawei.bitfun.intellij.timetravel;

import com.huawei.bitfun.DapFromServerService;
import com.huawei.bitfun.DapToServerService;
import com.huawei.bitfun.intellij.breakpoint.handler.BreakpointHandlerBase;
import com.huawei.bitfun.intellij.disassembly.DisassemblyVirtualFile;
import com.huawei.bitfun.intellij.ex.DapXDebugProcess;
import com.huawei.bitfun.intellij.ex.DapXExecutionStack;
import com.huawei.bitfun.intellij.ex.DapXScope;
import com.huawei.bitfun.intellij.ex.DapXStackFrame;
import com.huawei.bitfun.intellij.ex.DapXSuspendContext;
import com.huawei.bitfun.intellij.ex.DapXValue;
import com.huawei.bitfun.intellij.timetravel.timeline.TimelineView;
import com.huawei.bitfun.intellij.utils.EdtRequestCallbacks;
import com.huawei.bitfun.intellij.utils.IntellijThreadUtils;
import com.huawei.bitfun.protocol.extend.StoppedEventArguments;
import com.huawei.bitfun.protocol.extend.ttd.ReverseStepOverArguments;
import com.huawei.bitfun.protocol.extend.ttd.UndoArguments;
import com.huawei.bitfun.protocol.extend.ttd.UndoEventArguments;
import com.huawei.bitfun.utils.DapRuntimeException;
import com.huawei.bitfun.utils.ExceptionUtils;
import com.intellij.ide.ActivityTracker;
import com.intellij.xdebugger.XSourcePosition;
import com.intellij.xdebugger.frame.XSuspendContext;

import java.util.Arrays;
import java.util.List;
import java.util.Objects;
import java.util.function.Consumer;

import org.eclipse.lsp4j.debug.ContinueArguments;
import org.eclipse.lsp4j.debug.NextArguments;
import org.eclipse.lsp4j.debug.ReverseContinueArguments;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 时间回溯进程
 */
public class TimeTravelProcess<P extends DapXDebugProcess<F, T>, F extends DapFromServerService, T extends
    DapToServerService<?>> {
    private static final Logger LOGGER = LoggerFactory.getLogger(TimeTravelProcess.class);

    /**
     * 不支持警告
     */
    public static final String NOT_SUPPORTED_WARNING = "unsupported in time travel debug mode";

    /**
     * 正常调试模式下不支持时间回溯命令
     */
    public static final String NOT_SUPPORTED_IN_NORMAL_DEBUG = "unsupported in normal debug mode";

    /**
     * 无法回退警告
     */
    public static final String CANNOT_REACH_WARNING = "unexpected actions of debugger or program, please try again";
    /**
     * Context with no content, passed to positionReached when an undo stop cannot be rebuilt, so a
     * position is still reported without any stacks.
     */
    private static final XSuspendContext EMPTY_CONTEXT = new XSuspendContext() {
    };

    /**
     * Limits for pre-fetching: whether all threads and all scopes are walked, how many frames, how
     * deep variables go and how many children are fetched per value.
     */
    private final AutoSaveConfigMode mode;

    @NotNull
    private final P dapProcess;

    /**
     * Created only when the timeline switch and the time-travel config property are both on, and
     * dropped by init when the session lacks support, so callers must handle null.
     */
    private TimelineView timelineView;

    /**
     * 支持TTD标志位
     */
    private boolean isSupportTimeTravel;

    /**
     * 时间回溯开关打开标志。默认为关闭
     */
    private boolean isOpenTimeTravel;

    /**
     * 最近一次的挂起上下文
     */
    private DapXSuspendContext<? extends DapXDebugProcess<F, T>, ?> latestSuspendContext;

    /**
     * Both flags start false, so isOpenTimeTravel reports false until init has set support and a
     * switch request has succeeded.
     */
    public TimeTravelProcess(@NotNull P dapProcess) {
        mode = AutoSaveConfigMode.getInstance();
        this.dapProcess = dapProcess;

        // Both conditions must hold; if either is off, no timeline tab is built.
        if (TimeTravelSwitch.isSupportTimeline() && TimeTravelConfigProperty.getTimeTravel()) {
            this.timelineView = new TimelineView(dapProcess);
        } else {
            this.timelineView = null;
        }

        isSupportTimeTravel = false;
        isOpenTimeTravel = false;
    }

    /**
     * 当前会话是否支持时间回溯。
     *
     * @return true：支持。 false：不支持
     */
    public boolean isSupportTimeTravel() {
        return isSupportTimeTravel;
    }

    /**
     * 设置当前会话是否支持时间回溯
     *
     * @param isSupported 是否支持时间回溯
     */
    public void init(boolean isSupported) {
        // Can be called again, but once the timeline has been removed it is not recreated, even if
        // a later call passes true.
        this.isSupportTimeTravel = isSupported;
        if (!this.isSupportTimeTravel && timelineView != null) {
            // 如果不支持时间回溯，需要将时间轴功能移除
            timelineView.removeTimelineContent();
            timelineView = null;
        }
    }

    /**
     * 当前处于开启时间回溯模式。
     *
     * @return true：开启。 false：关闭
     */
    public boolean isOpenTimeTravel() {
        // Needs both flags, so losing support reads as closed even while the open flag is still
        // set.
        return isSupportTimeTravel && isOpenTimeTravel;
    }

    @Nullable
    public TimelineView getTimelineView() {
        return timelineView;
    }

    /**
     * bitfun的stopped事件。
     * 未开启时间回溯时会自动保存栈帧信息。
     *
     * @param response 消息体
     */
    public void handleStoppedEvent(StoppedEventArguments response) {
        // Pre-fetching runs only in normal mode and finishes before handleStoppedEventInner is
        // called, so the stop is handled only after the synchronous fetches return.
        if (!isOpenTimeTravel()) {
            autoSaveInformation(response);
        }
        dapProcess.handleStoppedEventInner(response);
    }

    /**
     * 自动保存信息
     *
     * @param response 消息体
     */
    public void autoSaveInformation(StoppedEventArguments response) {
        // Any failure is logged and swallowed, so a failed save never stops the event from being
        // handled; CR and LF are stripped so each log entry stays on one line.
        try {
            DapXSuspendContext<? extends DapXDebugProcess<F, T>, ?> curContext =
                dapProcess.createXSuspendContext(response);

            List<DapXExecutionStack<?, ?>> executionStacks = curContext.computeAndGetExecutionStacksSync();
            // In all-threads mode every stack is walked; otherwise only the stack that
            // getStoppedStack picks for the stopped thread.
            if (mode.isAllThreads()) {
                executionStacks.forEach(this::computeStackFramesSync);
            } else {
                DapXExecutionStack<?, ?> threadStack = dapProcess.getStoppedStack(curContext, executionStacks);
                // compute only for the stopped stack
                computeStackFramesSync(threadStack);
            }
        } catch (Exception e) {
            String message = "time travel: save stacks error:" + ExceptionUtils.getNonNullMsg(e);
            LOGGER.warn(message.replaceAll("[\r\n]", ""));
        }
    }

    /**
     * Fetches one stack's frames, then scopes for at most getFramesSize of them from the start of
     * the list; with a limit of 3, ten frames walk indexes 0 to 2, while two frames walk both.
     */
    private void computeStackFramesSync(DapXExecutionStack<?, ?> stack) {
        try {
            stack.computeAndGetStackFramesSync();
            List<DapXStackFrame<?, ?>> frames = stack.getDapXStackFrames();
            int count = Math.min(mode.getFramesSize(), frames.size());
            for (int i = 0; i < count; i++) {
                computeScopesSync(frames.get(i));
            }
        } catch (Exception e) {
            String message = "time travel: save frames error:" + ExceptionUtils.getNonNullMsg(e);
            LOGGER.warn(message.replaceAll("[\r\n]", ""));
        }
    }

    /**
     * Walks every scope in all-scopes mode; otherwise only scopes whose name equals the frame's
     * default unfold scope, and none when that name is null.
     */
    private void computeScopesSync(DapXStackFrame<?, ?> frame) {
        try {
            List<DapXScope<?, ?>> scopes = frame.computeAndGetScopesSync();
            if (mode.isAllScopes()) {
                scopes.forEach(this::computeVariablesSync);
            } else {
                // compute only for the default unfold scope
                String unfoldScope = frame.getDefaultUnfoldScope();
                if (unfoldScope != null) {
                    scopes.stream().filter(scope -> unfoldScope.equals(scope.getName()))
                        .forEach(this::computeVariablesSync);
                }
            }
        } catch (Exception e) {
            String message = "time travel: save scopes error:" + ExceptionUtils.getNonNullMsg(e);
            LOGGER.warn(message.replaceAll("[\r\n]", ""));
        }
    }

    /**
     * Top-level variables of a scope count as depth 1; each is handed to the depth-limited
     * overload.
     */
    private void computeVariablesSync(DapXScope<?, ?> scope) {
        try {
            scope.computeAndGetVariablesSync().forEach(var -> computeVariablesSync(1, var));
        } catch (Exception e) {
            String message = "time travel: save variables error:" + ExceptionUtils.getNonNullMsg(e);
            LOGGER.warn(message.replaceAll("[\r\n]", ""));
        }
    }

    /**
     * Stops once the depth reaches getVariablesDepth and fetches at most getVariableChildrenCount
     * children per value. With a limit of 3, a scope variable at depth 1 fetches its children at
     * depth 2, those fetch theirs at depth 3, and those return. A failed fetch is logged and skips
     * only that value's subtree.
     */
    private void computeVariablesSync(int dp, DapXValue<?, ?, ?> var) {
        if (dp >= mode.getVariablesDepth() || !var.hasChildren()) {
            return;
        }
        try {
            var.computeAndGetVariablesSync(mode.getVariableChildrenCount())
                .forEach(child -> computeVariablesSync(dp + 1, child));
        } catch (Exception e) {
            String message = "time travel: save variables error:" + ExceptionUtils.getNonNullMsg(e);
            LOGGER.warn(message.replaceAll("[\r\n]", ""));
        }
    }

    /**
     * 处理回退事件
     *
     * @param response 消息体
     */
    public void handleUndoEvent(UndoEventArguments response) {
        // The text field works as a notice: when it is not blank it is shown as a warning and the
        // stop is not rebuilt.
        String recordPointId = response.getText();
        // 事件带有提示文本时，仅告警并刷新界面
        if (recordPointId != null && !recordPointId.isBlank()) {
            dapProcess.reportWarn(recordPointId);

            // 执行IDEA刷新
            IntellijThreadUtils.invokeLater(() -> ActivityTracker.getInstance().inc());
            return;
        }
        // Rebuilds the stop first, then moves the timeline selection to the event's record point,
        // if a timeline exists.
        handleUndoEventInner(dapProcess.createXSuspendContext(response));
        if (this.timelineView != null) {
            timelineView.updateSelectedByRecordPointId(response.getRecordPointId());
        }
    }

    /**
     * Stores the context before fetching, so later step commands take their thread id from it even
     * if the rebuild fails. On success it computes frames for the stopped stack and reports the
     * position. On any failure, including an empty stack list, it warns and reports the empty
     * context instead.
     */
    private void handleUndoEventInner(DapXSuspendContext<? extends DapXDebugProcess<F, T>, ?> tmpContext) {
        this.latestSuspendContext = tmpContext;
        try {
            List<DapXExecutionStack<?, ?>> dapXExecutionStacks = tmpContext.computeAndGetExecutionStacksSync();
            if (dapXExecutionStacks == null || dapXExecutionStacks.isEmpty()) {
                throw new DapRuntimeException("execution stacks is empty, stopped thread id:"
                    + tmpContext.getStoppedThreadId());
            }
            // Chooses the stack of the stopped thread from the fetched list; only its frames are
            // computed here.
            DapXExecutionStack<?, ?> curStack = dapProcess.getStoppedStack(tmpContext, dapXExecutionStacks);
            // 此处计算新的当前栈实例上的栈帧
            curStack.computeAndGetStackFramesSync();
            dapProcess.positionReached(this.latestSuspendContext);
        } catch (Exception e) {
            dapProcess.reportWarn(CANNOT_REACH_WARNING);
            dapProcess.positionReached(EMPTY_CONTEXT);
            LOGGER.warn("handle undo event error: ", e);
        }
    }

    /**
     * Reports the error and returns null if fetching throws, and also returns null for an empty
     * list, so callers must check for null.
     */
    @Nullable
    protected List<DapXExecutionStack<?, ?>> getExecutionStacks(DapXSuspendContext<? extends DapXDebugProcess<F, T>
        , ?> context) {
        List<DapXExecutionStack<?, ?>> dapXExecutionStacks = null;
        try {
            dapXExecutionStacks = context.computeAndGetExecutionStacksSync();
        } catch (Exception e) {
            dapProcess.reportError(ExceptionUtils.getNonNullMsg(e));
            return null;
        }

        if (dapXExecutionStacks.isEmpty()) {
            return null;
        }
        return dapXExecutionStacks;
    }

    /**
     * 切换时间回溯开关
     */
    public void changeSwitch() {
        // The same support and disassembly checks apply whether the mode is being opened or
        // closed.
        if (checkCannotOpenTimeTravel()) {
            return;
        }

        UndoArguments undoArguments = new UndoArguments();
        // Asks for the opposite of the current flag; the flag flips only in the success callback,
        // so a failed or timed-out request leaves the mode as it was.
        undoArguments.setUndoEnable(!isOpenTimeTravel);
        T toServerService = dapProcess.getToServerService();
        // Outstanding requests are cancelled before sending, as every command in this class does.
        toServerService.cancelAllPendingRequests();
        toServerService.getUndoRequester().requestAsync(undoArguments, dapProcess.getTimeouts().undo(),
            new TtdRequestCallbacks<Void>() {
                @Override
                public void whenSuccess(Void response) {
                    // Flipped first, so the rebuild, the view refresh and the read-only setting
                    // below all see the new mode.
                    isOpenTimeTravel = !isOpenTimeTravel;
                    // Rebuilds the process's latest stop, which also stores it as this object's
                    // latest context for later step commands.
                    handleUndoEventInner(dapProcess.getLatestSuspendContext());

                    Consumer<TimeTravelView> consumer =
                        isOpenTimeTravel() ? TimeTravelView::refreshWhenTimeSwitchIsOpen :
                            TimeTravelView::refreshWhenTimeSwitchIsClose;
                    dapProcess.getDebugTabViews()
                        .stream()
                        .filter(view -> view instanceof TimeTravelView)
                        .forEach(view -> consumer.accept((TimeTravelView) view));

                    // 只读相关设置
                    dapProcess.getXDebugSessionImpl().setReadOnly(isOpenTimeTravel);
                    // update breakpoints due to readonly changing
                    if (!isOpenTimeTravel) {
                        // Only handlers of type BreakpointHandlerBase are told to update; other
                        // handlers are left as they are.
                        Arrays.stream(dapProcess.getBreakpointHandlers())
                            .filter(handler -> handler instanceof BreakpointHandlerBase)
                            .forEach(handler -> ((BreakpointHandlerBase) handler).setUpdateDueAndRelease());
                    }

                    // time travel switch listener
                    TimeTravelListener.notifyOpenListeners();

                    dapProcess.reportMsg((isOpenTimeTravel ? "open" : "close") + " time travel debug");
                }
            });
    }

    /**
     * Returns true after reporting why when support is missing or the top frame lies in a
     * disassembly file; a null top position passes.
     */
    private boolean checkCannotOpenTimeTravel() {
        if (!isSupportTimeTravel) {
            dapProcess.reportError("current session is unsupported time travel mode");
            return true;
        }
        XSourcePosition xSourcePosition = dapProcess.getSession().getTopFramePosition();
        if (xSourcePosition != null && xSourcePosition.getFile() instanceof DisassemblyVirtualFile) {
            dapProcess.reportError("cannot open time travel mode in disassembly frame");
            return true;
        }
        return false;
    }

    /**
     * 继续
     */
    public void startResume() {
        // Every command here refuses to run unless the open flag is set and reports the
        // normal-mode message instead.
        if (checkCannotPerformCommands()) {
            return;
        }

        T toServerService = dapProcess.getToServerService();
        toServerService.cancelAllPendingRequests();
        // Continue and reverse continue send arguments with no thread id, unlike the two step
        // commands.
        toServerService.getContinueRequester().requestAsync(new ContinueArguments(),
            dapProcess.getTimeouts().continueTimeout(), new TtdRequestCallbacks());
    }

    /**
     * 逆向执行
     */
    public void startReverseResume() {
        if (checkCannotPerformCommands()) {
            return;
        }
        T toServerService = dapProcess.getToServerService();
        toServerService.cancelAllPendingRequests();
        toServerService.getReverseContinueRequester()
            .requestAsync(new ReverseContinueArguments(), dapProcess.getTimeouts().reverseResume(),
                new TtdRequestCallbacks());
    }

    /**
     * 单步执行
     */
    public void startStep() {
        if (checkCannotPerformCommands()) {
            return;
        }
        NextArguments nextArguments = new NextArguments();
        // Steps the thread of the last stored context, or thread 1 when none is known.
        int threadId = getThreadIdFromContext();
        nextArguments.setThreadId(threadId);
        T toServerService = dapProcess.getToServerService();
        toServerService.cancelAllPendingRequests();
        toServerService.getNextRequester().requestAsync(nextArguments, dapProcess.getTimeouts().stepOver(),
            new TtdRequestCallbacks());
    }

    /**
     * 反向单步
     */
    public void startReverseStep() {
        if (checkCannotPerformCommands()) {
            return;
        }
        ReverseStepOverArguments reverseStepOverArguments = new ReverseStepOverArguments();
        int threadId = getThreadIdFromContext();
        reverseStepOverArguments.setThreadId(threadId);
        T toServerService = dapProcess.getToServerService();
        toServerService.cancelAllPendingRequests();
        toServerService.getReverseStepOverRequester()
            .requestAsync(reverseStepOverArguments, dapProcess.getTimeouts().reverseStepOver(),
                new TtdRequestCallbacks());
    }

    /**
     * Reads the context stored by handleUndoEventInner and returns 1 when nothing is stored or it
     * has no stopped thread id.
     */
    private int getThreadIdFromContext() {
        if (this.latestSuspendContext == null) {
            return 1;
        }

        Integer stoppedThreadId = this.latestSuspendContext.getStoppedThreadId();

        return stoppedThreadId == null ? 1 : stoppedThreadId;
    }

    /**
     * 统一的ttd请求回调，出错时上报错误信息
     */
    private class TtdRequestCallbacks<R> extends EdtRequestCallbacks<R> {
        /**
         * Only the error path is overridden here, so every command except the switch relies on the
         * base class when a request succeeds.
         */
        @Override
        public void whenErrorEdt(Exception e) {
            dapProcess.reportError(ExceptionUtils.getNonNullMsg(e));
        }
    }

    /**
     * 检查当前不能执行时间回溯命令
     *
     * @return true：不能执行。 false：可以执行
     */
    private boolean checkCannotPerformCommands() {
        // Reads the raw open flag rather than isOpenTimeTravel(), so support is not checked again
        // here.
        if (!this.isOpenTimeTravel) {
            dapProcess.reportError(NOT_SUPPORTED_IN_NORMAL_DEBUG);
            return true;
        } else {
            return false;
        }
    }

    /**
     * Equality and hash use only the two flags, not the wrapped process, so any two instances in
     * the same mode compare equal.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }

        if (obj == null) {
            return false;
        }

        if (getClass() != obj.getClass()) {
            return false;
        }

        TimeTravelProcess<?, ?, ?> that = (TimeTravelProcess<?, ?, ?>) obj;
        return this.isSupportTimeTravel == that.isSupportTimeTravel && this.isOpenTimeTravel == that.isOpenTimeTravel;
    }

    @Override
    public int hashCode() {
        return Objects.hash(isSupportTimeTravel, isOpenTimeTravel);
    }

    @Override
    public String toString() {
        return "TimeTravelProcess{" + "isSupportTimeTravel=" + isSupportTimeTravel + ", isOpenTimeTravel="
            + isOpenTimeTravel + '}';
    }
}
