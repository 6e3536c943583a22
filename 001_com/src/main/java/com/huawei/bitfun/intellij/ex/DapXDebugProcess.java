/*
 * Bridges a Debug Adapter Protocol server to the IntelliJ XDebugger session. initInBackground runs
 * the DAP start sequence on a pool thread under a progress bar: connect, initialize, launch or
 * attach, wait for the initialized event, set breakpoints, then configurationDone. Once that
 * sequence finishes, stopped, continued, exited, terminated and output events from the server
 * become session calls, and IDE actions such as step, resume, pause, run to cursor and stop become
 * DAP requests. The init sequence fills dapConnection, timeouts, serverCapabilities and handlers,
 * and every later request relies on them. isInitialized blocks commands until then.
 * latestSuspendContext is replaced on each stop and serves as the thread-id source and the
 * fallback context. Subclasses supply suspend contexts, breakpoint handlers and types, tab views
 * and file support.
 */
package com.huawei.bitfun.intellij.ex;

import com.huawei.bitfun.DapFromServerService;
import com.huawei.bitfun.DapToServerService;
import com.huawei.bitfun.connect.DapConnection;
import com.huawei.bitfun.connect.DapConnectionLauncher;
import com.huawei.bitfun.intellij.breakpoint.handler.BreakpointHandlerBase;
import com.huawei.bitfun.intellij.breakpoint.handler.InstructionBreakpointHandlerBase;
import com.huawei.bitfun.intellij.breakpoint.handler.SourceBreakpointHandlerBase;
import com.huawei.bitfun.intellij.breakpoint.properties.DataBreakpointProperties;
import com.huawei.bitfun.intellij.breakpoint.properties.ExceptionBreakpointProperties;
import com.huawei.bitfun.intellij.breakpoint.properties.InstructionXBreakpointProperties;
import com.huawei.bitfun.intellij.breakpoint.type.DataBreakpointTypeBase;
import com.huawei.bitfun.intellij.breakpoint.type.ExceptionBreakpointTypeBase;
import com.huawei.bitfun.intellij.breakpoint.type.InstructionBreakpointTypeBase;
import com.huawei.bitfun.intellij.breakpoint.type.SourceBreakpointTypeBase;
import com.huawei.bitfun.intellij.breakpoint.utils.FakeDualInstructionBreakpoint;
import com.huawei.bitfun.intellij.breakpoint.utils.FakeInstructionBreakpoint;
import com.huawei.bitfun.intellij.breakpoint.utils.FakeSourceBreakpoint;
import com.huawei.bitfun.intellij.disassembly.DisassemblyUtils;
import com.huawei.bitfun.intellij.disassembly.DisassemblyVirtualFile;
import com.huawei.bitfun.intellij.start.DebugStartType;
import com.huawei.bitfun.intellij.timetravel.TimeTravelConfigProperty;
import com.huawei.bitfun.intellij.timetravel.TimeTravelProcess;
import com.huawei.bitfun.intellij.trace.DebugTracer;
import com.huawei.bitfun.intellij.trace.DebugUsageObject;
import com.huawei.bitfun.intellij.utils.BalloonNotificationsUtils;
import com.huawei.bitfun.intellij.utils.DapClientTimeouts;
import com.huawei.bitfun.intellij.utils.DebugTabView;
import com.huawei.bitfun.intellij.utils.EdtRequestCallbacks;
import com.huawei.bitfun.intellij.utils.IntellijThreadUtils;
import com.huawei.bitfun.message.MessageListener;
import com.huawei.bitfun.protocol.builtin.BuiltInStoppedEventReason;
import com.huawei.bitfun.protocol.extend.Capabilities;
import com.huawei.bitfun.protocol.extend.EvaluateResponse;
import com.huawei.bitfun.protocol.extend.StoppedEventArguments;
import com.huawei.bitfun.utils.CheckedConsumer;
import com.huawei.bitfun.utils.CodeCheckByPassUtils;
import com.huawei.bitfun.utils.CommonUtils;
import com.huawei.bitfun.utils.DapNoException;
import com.huawei.bitfun.utils.EitherPair;
import com.huawei.bitfun.utils.ExceptionUtils;
import com.huawei.bitfun.utils.ThreadManager;
import com.huawei.bitfun.utils.ThreadUtils;
import com.intellij.execution.ui.ConsoleViewContentType;
import com.intellij.execution.ui.RunnerLayoutUi;
import com.intellij.ide.ActivityTracker;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.fileEditor.FileEditor;
import com.intellij.openapi.fileEditor.FileEditorManager;
import com.intellij.openapi.progress.ProgressIndicator;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.MessageType;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.testFramework.LightVirtualFile;
import com.intellij.util.EventDispatcher;
import com.intellij.xdebugger.XDebugProcess;
import com.intellij.xdebugger.XDebugSession;
import com.intellij.xdebugger.XDebugSessionListener;
import com.intellij.xdebugger.XDebuggerManager;
import com.intellij.xdebugger.XSourcePosition;
import com.intellij.xdebugger.breakpoints.XBreakpoint;
import com.intellij.xdebugger.breakpoints.XBreakpointHandler;
import com.intellij.xdebugger.breakpoints.XBreakpointManager;
import com.intellij.xdebugger.breakpoints.XLineBreakpoint;
import com.intellij.xdebugger.evaluation.XDebuggerEvaluator;
import com.intellij.xdebugger.frame.XStackFrame;
import com.intellij.xdebugger.frame.XSuspendContext;
import com.intellij.xdebugger.impl.XDebugSessionImpl;
import com.intellij.xdebugger.impl.breakpoints.XBreakpointBase;
import com.intellij.xdebugger.impl.breakpoints.XLineBreakpointImpl;
import com.intellij.xdebugger.impl.ui.ExecutionPointHighlighter;
import com.intellij.xdebugger.impl.ui.XDebugSessionTab;
import com.intellij.xdebugger.ui.XDebugTabLayouter;

import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.stream.Collectors;

import org.eclipse.lsp4j.debug.BreakpointEventArguments;
import org.eclipse.lsp4j.debug.ContinueArguments;
import org.eclipse.lsp4j.debug.ContinueResponse;
import org.eclipse.lsp4j.debug.ContinuedEventArguments;
import org.eclipse.lsp4j.debug.DisconnectArguments;
import org.eclipse.lsp4j.debug.EvaluateArguments;
import org.eclipse.lsp4j.debug.ExitedEventArguments;
import org.eclipse.lsp4j.debug.InitializeRequestArguments;
import org.eclipse.lsp4j.debug.NextArguments;
import org.eclipse.lsp4j.debug.OutputEventArguments;
import org.eclipse.lsp4j.debug.PauseArguments;
import org.eclipse.lsp4j.debug.StepInArguments;
import org.eclipse.lsp4j.debug.StepOutArguments;
import org.eclipse.lsp4j.debug.SteppingGranularity;
import org.eclipse.lsp4j.debug.TerminatedEventArguments;
import org.eclipse.lsp4j.jsonrpc.debug.messages.DebugRequestMessage;
import org.eclipse.lsp4j.jsonrpc.messages.Message;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.concurrency.AsyncPromise;
import org.jetbrains.concurrency.Promise;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * basic dap-based debug process.
 */
public abstract class DapXDebugProcess<F extends DapFromServerService, T extends DapToServerService<?>>
        extends XDebugProcess {
    private static final Logger LOGGER = LoggerFactory.getLogger(DapXDebugProcess.class);

    /**
     * dap connection with third-party DAP server for remote debugging.
     */
    protected DapConnection<F, T> dapConnection;

    /**
     * stores various timeouts for communicating with third-party DAP server.
     */
    protected DapClientTimeouts timeouts;

    /**
     * stores server capabilities returned by the {@code initialize} request.
     */
    protected Capabilities serverCapabilities;

    /**
     * only set once after create breakpoint handlers.
     */
    protected BreakpointHandlerBase<?, ?>[] handlers = null;

    /**
     * arguments of the launch or attach request.
     */
    protected Object launchOrAttachArgs;

    /**
     * Replaced only in handleStoppedEventInner, and only after the stopped thread's frames were
     * computed without error, so a failed stop keeps the previous context. It stays null until the
     * first stop. It supplies the thread id for step requests and is the context re-announced when
     * a step, resume or run-to-cursor fails without its own context.
     */
    protected DapXSuspendContext<? extends DapXDebugProcess<F, T>, ?> latestSuspendContext = null;

    /**
     * will be set true when init is completed(including getting initialized event).
     * All request from client(IDE) should be denied before initialization.
     */
    protected transient boolean isInitialized = false;

    /**
     * store mapping from server file source reference to local virtual file representing the source code.
     */
    protected final Map<Integer, LightVirtualFile> srcRefToFileMap = new HashMap<>();

    /**
     * skeleton for disassembly file.
     * reused for the whole debug process.
     */
    protected final DisassemblyVirtualFile disassemblyFile = new DisassemblyVirtualFile(this);
    /**
     * A highlighter separate from the platform's own execution line. It marks the disassembly
     * execution line with a navigate-to-source gutter icon after non-line breakpoints, and it is
     * hidden on every resume and on session stop.
     */
    protected final ExecutionPointHighlighter executionPointHighlighter;

    /**
     * Written by shouldUseInstructionStepGranularity when a step starts, read by
     * setJumpToDisassemblyIfNeeded on a STEP stop, and reset to false after each stop with a
     * built-in reason.
     */
    protected boolean isPrevStepInOutOverInstructionGranularity = false;

    /**
     * When a stop's first hit id equals the instruction handler's fake dual breakpoint id, this
     * breakpoint is unregistered from that handler in updateIfArrivedDualBreakpoint.
     */
    protected FakeDualInstructionBreakpoint fakeDualInstructionBreakpoint;

    /**
     * tab views that will be added to the common xdebugger's tab content.
     * In IntelliJ platform, they will be registered by {@link #createTabLayouter()}.
     */
    protected final List<DebugTabView> debugTabViews = new ArrayList<>(5);

    /**
     * Chooses between the launch and the attach request in launchOrAttach.
     */
    private final DebugStartType startType;

    /**
     * Used exactly once, in launchDapConnection, to create dapConnection.
     */
    private final DapConnectionLauncher<F, ?, T> connectionLauncher;

    /**
     * Completed by the one-shot initialized-event listener registered in launchDapConnection.
     * waitInitialized blocks on it with the initialized timeout.
     */
    private final CompletableFuture<Void> initializedFuture = new CompletableFuture<>();

    /**
     * Holds the temporary run-to-cursor breakpoint: a source breakpoint on the left or an
     * instruction breakpoint on the right. It is assigned and cleared only inside EDT tasks, so
     * removeRunToCursorBreakpoint and runToPosition are ordered by the EDT queue.
     */
    private EitherPair<FakeSourceBreakpoint, FakeInstructionBreakpoint> runToCursorBreakpointPair;

    private final long creationTimeStamp = System.currentTimeMillis();

    /**
     * Set up in initialize. When it reports time-travel support, stopped events go through it
     * instead of straight to handleStoppedEventInner. Undo events always go to it.
     */
    private final TimeTravelProcess<? extends DapXDebugProcess<F, T>, F, T> timeTravelProcess = new TimeTravelProcess<>(this);

    /**
     * Lets handleEventWhenStopSession run once, even though stopXDebugSession is reached from
     * exited and terminated events, connection close and init failure.
     */
    private boolean isHandleEventWhenStopSessionCalled = false;

    /**
     * Its flags are set by the raw message listeners, and the object is handed to the tracer when
     * a disconnect request passes through the connection.
     */
    private final DebugUsageObject usageObject = new DebugUsageObject();

    /**
     * constructor for debug process.
     *
     * @param session         xdebug session with platform.
     * @param launchOrAttachArgs launch or attach arguments.
     * @param startType       launch or attach
     * @param connectionLauncher dap connection launcher
     */
    public DapXDebugProcess(XDebugSession session,
            Object launchOrAttachArgs,
            DebugStartType startType,
            DapConnectionLauncher<F, ?, T> connectionLauncher) {
        super(session);
        this.launchOrAttachArgs = launchOrAttachArgs;
        this.startType = startType;
        this.connectionLauncher = connectionLauncher;
        // Created per project so the disassembly execution line can be shown and hidden
        // independently of the platform highlighter.
        this.executionPointHighlighter = new ExecutionPointHighlighter(session.getProject());
        // When the disassembly content changes, two things follow. If the current frame is shown
        // in the disassembly file, its cached position is reset and a frame change is broadcast,
        // so listeners re-read the new line. Instruction breakpoints are also relocated, because
        // their lines depend on the loaded content.
        disassemblyFile.addContentChangedCallback(new DisassemblyVirtualFile.ContentChangedCallback(false) {
            @Override
            public void run() {
                IntellijThreadUtils.invokeLaterIfNeeded(() -> {
                    XStackFrame curFrame = getSession().getCurrentStackFrame();
                    if (curFrame == null) {
                        return;
                    }
                    // Assumes every stack frame in this session is a DapXStackFrame.
                    DapXStackFrame<?, ?> dapFrame = CodeCheckByPassUtils.cast(curFrame);
                    XSourcePosition sourcePosition = dapFrame.getSourcePosition();
                    if (sourcePosition == null) {
                        return;
                    }
                    // ignore if the current stack frame is not the disassembly file
                    if (sourcePosition.getFile() instanceof DisassemblyVirtualFile) {
                        // reset the source position to force jump to the disassembly file
                        dapFrame.resetSourcePosition();
                        // Fires stackFrameChanged on all session listeners at once, through the
                        // dispatcher obtained by reflection, so they see the frame whose position
                        // was just reset.
                        getMultiCaster().stackFrameChanged();
                    }
                });
                // Runs in the pool because updateInstructionBreakpointUI blocks on disassemble
                // loads and hops onto the EDT itself for reads and rendering.
                IntellijThreadUtils.runInPool(() -> updateInstructionBreakpointUI());
            }
        });
        configureDebugActions(session);
        addXDebugSessionListeners(session);
    }

    public TimeTravelProcess<?, ?, ?> getTimeTravelProcess() {
        return timeTravelProcess;
    }

    /**
     * Both listeners defer work to the EDT. Resume only hides the custom highlighter. Stop tears
     * down the state that belongs to this session alone.
     */
    private void addXDebugSessionListeners(XDebugSession session) {
        session.addSessionListener(new XDebugSessionListener() {
            @Override
            public void sessionResumed() {
                // Hides the disassembly execution line on resume so it does not stay visible while
                // the program runs.
                IntellijThreadUtils.invokeLaterIfNeeded(executionPointHighlighter::hide);
            }

            @Override
            public void sessionStopped() {
                IntellijThreadUtils.invokeLaterIfNeeded(() -> {
                    Project project = getProject();
                    executionPointHighlighter.hide();
                    // project may be already closed due to the invokeLater
                    if (project.isDisposed()) {
                        return;
                    }

                    // The disassembly file is bound to this process, so its editor is closed when
                    // the session ends.
                    FileEditorManager.getInstance(project).closeFile(disassemblyFile);
                    // Data and instruction breakpoints depend on addresses from this session, so
                    // they are dropped here, as they also are before breakpoints are set in the
                    // next session.
                    removeDataBreakpoints();
                    removeInstructionBreakpoints();
                    XBreakpointManager bpManager = XDebuggerManager.getInstance(getProject()).getBreakpointManager();
                    ExceptionBreakpointTypeBase exceptionBreakpointTypeInstance = getExceptionBreakpointTypeInstance();
                    if (exceptionBreakpointTypeInstance != null) {
                        Collection<? extends XBreakpoint<ExceptionBreakpointProperties>> exceptionBps = bpManager.getBreakpoints(
                                exceptionBreakpointTypeInstance);
                        for (XBreakpoint<ExceptionBreakpointProperties> exceptionBp : exceptionBps) {
                            // Clears the server ids stored on each exception breakpoint, so
                            // tryCallBreakpointReached cannot match stale ids against hit ids from
                            // another session.
                            exceptionBp.putUserData(BreakpointHandlerBase.DAP_EXCEPTION_BREAKPOINT_IDS, null);
                        }
                    }
                });
            }
        });
    }

    /**
     * check whether commands are allowed to be performed.
     * Commands should not be executed when value false is returned
     *
     * @return true when commands are allowed.
     */
    public boolean checkCanPerformCommands() {
        // Before init completes, commands are refused silently. In time-travel mode an error is
        // reported as well. Both checks must pass for a true result.
        if (!isInitialized) {
            return false;
        }
        if (getTimeTravelProcess().isOpenTimeTravel()) {
            reportError("unsupported in time travel debug mode");
            return false;
        }
        return true;
    }

    /**
     * check whether breakpoints are allowed to be performed.
     * Breakpoints should not be executed when value false is returned
     *
     * @return true when breakpoints are allowed.
     */
    public boolean checkCanInitBreakpoints() {
        // Unlike checkCanPerformCommands, time-travel mode does not block breakpoint work here.
        // Only initialization matters.
        return isInitialized;
    }

    /**
     * create instances of breakpoint handlers;
     *
     * @return instances of breakpoint handlers
     */
    protected abstract List<BreakpointHandlerBase<?, ?>> createBreakpointHandlers();

    /**
     * initialization method for debug process which implements initialize sequence.
     * internally invoke the method doInit with a progress bar;
     * the initialization will be performed in a background task.
     */
    public final void initInBackground() {
        // On success the tracer is told debugging started, with a null error, and only then is
        // isInitialized set, so commands stay refused until configurationDone has returned. On any
        // failure the message is traced and the session is stopped. The error balloon is skipped
        // for DapNoException and for InterruptedException, which the cancel monitor causes by
        // interrupting this thread.
        IntellijThreadUtils.runInPoolWithIndicator(getProject(), "Initializing Debug Process",
                (indicator) -> {
                    try {
                        // when user click cancel, the progress bar may just disappear,
                        // so we should check whether the progress bar is cancelled manually;
                        // we do this by spawning a background task which check the status of the progress bar.
                        monitorNotCancelledByUser(indicator, Thread.currentThread());
                        getDebugTracer().setBeforeDoInitTimeStamp(System.currentTimeMillis());
                        doInit(indicator);
                        getDebugTracer().startDebugging(null);
                        // Set last, after doInit, so checkCanPerformCommands and
                        // checkCanInitBreakpoints stay false for the whole init sequence.
                        isInitialized = true;
                    } catch (Exception e) {
                        // will always go to this branch when user cancel
                        getDebugTracer().startDebugging(ExceptionUtils.getNonNullMsg(e));
                        if (!(e instanceof DapNoException) && !(e instanceof InterruptedException)) {
                            BalloonNotificationsUtils.showErrorNotification(getSession().getProject(),
                                    getBalloonNotificationTitle(), ExceptionUtils.getNonNullMsg(e));
                        }
                        LOGGER.warn("init error: ", e);
                        // Stopping the session leads the platform into stopAsync, which
                        // disconnects or releases the connection if one was made.
                        stopXDebugSession();
                    }
                });
    }

    private void monitorNotCancelledByUser(ProgressIndicator indicator, Thread backgroundThread) {
        // Polls every 30 ms, starting at once, so a cancel is seen within about one period. On
        // cancel or a stopped session it interrupts the init thread to break blocking IO. When the
        // indicator stops running, init is over and polling just ends. Throwing from the periodic
        // task also suppresses further runs, in addition to shutting the executor down.
        ScheduledExecutorService checker = ThreadUtils.createSingleThreadScheduledExecutor("progress-bar-checker");
        checker.scheduleAtFixedRate(() -> {
                    if (indicator.isCanceled() || getSession().isStopped()) {
                        // interrupt in case when sending a blocking io
                        backgroundThread.interrupt();
                        checker.shutdown();
                        throw CodeCheckByPassUtils.createRuntimeException("stop checking");
                    }
                    if (!indicator.isRunning()) {
                        checker.shutdown();
                        throw CodeCheckByPassUtils.createRuntimeException("stop checking");
                    }
                }, 0, 30, TimeUnit.MILLISECONDS);
    }

    /**
     * run the initialize sequence including breakpoint setting.
     *
     * @param indicator background progress bar
     * @throws Exception any error occurred
     */
    protected void doInit(ProgressIndicator indicator) throws Exception {
        // The order is required. Requests need the connection. initialize fills serverCapabilities
        // and timeTravelProcess. The server sends the initialized event only after launch or
        // attach. Breakpoints go before configurationDone so they are in place when execution
        // starts. Each step first checks for cancellation.
        checkNotCancelledAndDo((ProgressIndicator consumedIndicator) -> launchDapConnection(consumedIndicator), indicator);
        checkNotCancelledAndDo((ProgressIndicator consumedIndicator) -> initialize(consumedIndicator), indicator);
        checkNotCancelledAndDo((ProgressIndicator consumedIndicator) -> launchOrAttach(consumedIndicator), indicator);
        checkNotCancelledAndDo((ProgressIndicator consumedIndicator) -> waitInitialized(consumedIndicator), indicator);
        checkNotCancelledAndDo((ProgressIndicator consumedIndicator) -> setBreakpoints(consumedIndicator), indicator);
        checkNotCancelledAndDo((ProgressIndicator consumedIndicator) -> configurationDone(consumedIndicator), indicator);
    }

    /**
     * check whether initialize sequence is cancelled or the debug session is stopped in the meantime.
     * should be used in background thread.
     *
     * @param indicatorConsumer a consumer performing the real task
     * @throws Exception when initialization sequence is cancelled
     */
    protected void checkNotCancelledAndDo(
            CheckedConsumer<ProgressIndicator> indicatorConsumer,
            ProgressIndicator indicator) throws Exception {
        // The thrown exception skips every remaining init step and sends initInBackground to its
        // failure branch, which stops the session.
        if (getSession().isStopped() || indicator.isCanceled()) {
            throw CodeCheckByPassUtils.createNoException("cancelled");
        }
        indicatorConsumer.accept(indicator);
    }

    /**
     * set all returned breakpoints.
     *
     * @param indicator background progress bar
     * @throws InterruptedException exception
     * @throws ExecutionException   exception
     * @throws TimeoutException     exception
     */
    protected void setBreakpoints(ProgressIndicator indicator)
            throws ExecutionException, InterruptedException, TimeoutException {
        indicator.setText("Setting breakpoints");
        // The handlers array is created here, once per init. getBreakpointHandlers,
        // getCurrentBreakpointUpdateFuture and the per-type handler lookups all read this array,
        // so they need this line to have run.
        handlers = createBreakpointHandlers().toArray(BreakpointHandlerBase[]::new);
        // handlers must be initialized before making breakpoint register
        // to avoid NPE or updating handlers multiple times
        IntellijThreadUtils.invokeAndWait(() -> {
            removeInstructionBreakpoints();
            removeDataBreakpoints();
            getSession().initBreakpoints();
        });
        // assume all registrations set breakpoints
        long timeout = timeouts.setBreakpoints() * handlers.length;
        ExceptionUtils.futureGet(getCurrentBreakpointUpdateFuture(), timeout,
                "set breakpoints timeout after " + timeout + " milliseconds");
    }

    /**
     * Runs as a write action on the breakpoint manager. It does nothing when the subclass supplies
     * no data breakpoint type, which is the default.
     */
    private void removeDataBreakpoints() {
        ApplicationManager.getApplication().runWriteAction(() -> {
            XBreakpointManager breakpointManager = XDebuggerManager.getInstance(getProject()).getBreakpointManager();
            DataBreakpointTypeBase bpType = getDataBreakpointTypeInstance();
            if (bpType == null) {
                return;
            }
            Collection<? extends XBreakpoint<DataBreakpointProperties>> dataBps = breakpointManager.getBreakpoints(bpType);
            // remove all data breakpoints from previous session.
            // as the valid variaddress will be different from different session.
            // It's hard to check whether the variaddress is still valid
            dataBps.forEach(breakpointManager::removeBreakpoint);
        });
    }

    /**
     * Same structure as removeDataBreakpoints, for the instruction breakpoint type. It does
     * nothing when getInstructionBreakpointTypeInstance returns null.
     */
    private void removeInstructionBreakpoints() {
        ApplicationManager.getApplication().runWriteAction(() -> {
            XBreakpointManager breakpointManager = XDebuggerManager.getInstance(getProject()).getBreakpointManager();
            InstructionBreakpointTypeBase insBpType = getInstructionBreakpointTypeInstance();
            if (insBpType == null) {
                return;
            }
            Collection<? extends XLineBreakpoint<InstructionXBreakpointProperties>> insBps = breakpointManager.getBreakpoints(insBpType);
            // remove all instruction breakpoints from previous session.
            // as line and instruction will change after reboot
            insBps.forEach(breakpointManager::removeBreakpoint);
        });
    }

    /**
     * in some dap protocols, it needs to send configuration done request to start server execution.
     *
     * @param indicator background progress bar
     * @throws Exception exception
     */
    protected void configurationDone(ProgressIndicator indicator) throws Exception {
        // Sent only when the server advertises support. The response is not used; the call only
        // has to finish within the configurationDone timeout.
        if (serverCapabilities.getSupportsConfigurationDoneRequest()) {
            indicator.setText("Sending configuration done request");
            getToServerService().getConfigurationDoneRequester()
                    .request(null, timeouts.configurationDone());
        }
    }

    /**
     * send launch or attach request according to the start type.
     *
     * @param indicator background progress bar
     * @throws Exception exception
     */
    protected void launchOrAttach(ProgressIndicator indicator) throws Exception {
        // The launch or attach arguments pass through CommonUtils.convertObjToMap before sending,
        // and each request has its own timeout. Any start type other than LAUNCH or ATTACH throws,
        // which aborts init.
        switch (startType) {
            case LAUNCH -> {
                indicator.setText("Sending launch request");
                getToServerService().getLaunchRequester()
                        .request(CommonUtils.convertObjToMap(launchOrAttachArgs), timeouts.launch());
            }
            case ATTACH -> {
                indicator.setText("Sending attach request");
                getToServerService().getAttachRequester()
                        .request(CommonUtils.convertObjToMap(launchOrAttachArgs), timeouts.attach());
            }
            default -> throw CodeCheckByPassUtils.createRuntimeException("wrong enum args");
        }
    }

    /**
     * initialize request should be the first message sent by the client.
     *
     * @param indicator background progress bar
     * @throws Exception exception
     */
    protected void initialize(ProgressIndicator indicator) throws Exception {
        indicator.setText("Sending initialize request");
        InitializeRequestArguments initializeArgs = createInitializeArgs();
        // Overrides of createInitializeArgs must keep zero-based lines. Line numbers here are
        // compared directly with IntelliJ's zero-based editor lines, as in
        // shouldSkipUnknownStoppedEvent.
        if (initializeArgs.getLinesStartAt1()) {
            throw CodeCheckByPassUtils.createRuntimeException("line start at 1 must be false");
        }
        // These capabilities are read later by configurationDone,
        // shouldUseInstructionStepGranularity and the time-travel check below.
        serverCapabilities = getToServerService().getInitializeRequester()
                .request(initializeArgs, timeouts.initialize());
        boolean isSupportTimeTravelDebug = serverCapabilities.getBool("supportsTimeTravelDebugging");
        // Time travel is enabled only when the server reports supportsTimeTravelDebugging and the
        // TimeTravelConfigProperty setting is on. If either is false, init receives false.
        timeTravelProcess.init(isSupportTimeTravelDebug && TimeTravelConfigProperty.getTimeTravel());
    }

    /**
     * must wait initilized event after launch or attach request.
     *
     * @param indicator background progress bar
     * @throws InterruptedException exception
     * @throws ExecutionException   exception
     * @throws TimeoutException     exception
     */
    protected void waitInitialized(ProgressIndicator indicator)
            throws InterruptedException, ExecutionException, TimeoutException {
        indicator.setText("Waiting initialized event");
        // Throws TimeoutException if the event does not arrive within the initialized timeout,
        // which fails init.
        ExceptionUtils.futureGet(initializedFuture, timeouts.initialized(), "initialized event timeout");
    }

    /**
     * Overridable. The result must keep linesStartAt1 false or initialize throws. A pathFormat of
     * "path" asks the server for native file paths rather than URIs.
     */
    protected InitializeRequestArguments createInitializeArgs() {
        InitializeRequestArguments initializeRequestArguments = new InitializeRequestArguments();
        initializeRequestArguments.setAdapterID("DAP-common-client");
        initializeRequestArguments.setLinesStartAt1(Boolean.FALSE);
        initializeRequestArguments.setPathFormat("path");
        // unsupported for now
        initializeRequestArguments.setSupportsRunInTerminalRequest(Boolean.FALSE);
        return initializeRequestArguments;
    }

    /**
     * launch connection with remote server.
     *
     * @param indicator background progress bar
     * @throws IOException if launch require exception
     */
    protected void launchDapConnection(ProgressIndicator indicator) throws IOException, TimeoutException {
        indicator.setText("Establishing DAP connection with server");
        // Everything after this line depends on dapConnection, because all the to- and from-server
        // accessors go through it.
        this.dapConnection = connectionLauncher.launch();
        // must register before get initialized request
        registerEventListeners();
        // must be called after registerEventListeners
        registerRawMessageListeners();
        // If the server closes the connection, the session is stopped on a dedicated executor
        // taken from the connection's thread manager.
        dapConnection.getDebugResources().getConnectionClosedFuture()
                .whenCompleteAsync((reason, throwable) -> {
                    LOGGER.debug("connection closed with reason: {}, or error: {}", reason, throwable);
                    stopXDebugSession();
                },
                        getThreadManager().createSingleThreadExecutor("connection-monitor"));
        // A one-shot listener, registered before the launch request is sent, so the initialized
        // event that follows it cannot be missed.
        getFromServerService().getInitializedListenerRegistrar().registerOccurOnceListener(unused -> {
            initializedFuture.complete(null);
        });
        // timeouts is null until this point. Any request sent earlier could not read its timeout.
        this.timeouts = createDefaultTimeouts();
    }

    /**
     * Returns an anonymous implementation that relies on the interface's default timeouts.
     * Subclasses override this to change them.
     */
    protected DapClientTimeouts createDefaultTimeouts() {
        return new DapClientTimeouts() {
        };
    }

    private void configureDebugActions(XDebugSession session) {
        // Enables the pause action. The platform then calls startPausing.
        session.setPauseActionSupported(true);
    }

    /**
     * Safe to call repeatedly. The session is stopped only if it is still running, and stop errors
     * are only logged. The cleanup hook runs on the first call only.
     */
    public final void stopXDebugSession() {
        XDebugSession session = getSession();
        if (!session.isStopped()) {
            try {
                session.stop();
            } catch (Exception e) {
                LOGGER.warn("close XDebugSession error", e);
            }
        }

        if (!isHandleEventWhenStopSessionCalled) {
            isHandleEventWhenStopSessionCalled = true;
            handleEventWhenStopSession();
        }
    }

    /**
     * By default clears each tab view's content. Subclasses can override it to add cleanup.
     */
    protected void handleEventWhenStopSession() {
        getDebugTabViews().forEach(DebugTabView::clearContent);
    }

    private void handleContinueEvent() {
        // Marks the session resumed when the server reports continuing. This also fires the
        // sessionResumed listener, which hides the highlighter.
        getSession().sessionResumed();
    }

    /**
     * get breakpoint registration future.
     * will be completed after all pending breakpoints are sent to debug server.
     *
     * @return a future when all breakpoints are registered
     */
    protected CompletableFuture<Void> getCurrentBreakpointUpdateFuture() {
        // Requires handlers, which setBreakpoints creates. Handlers with no pending update return
        // null and are filtered out. With none pending, allOf over an empty array is already
        // complete, so callers proceed at once.
        CompletableFuture<?>[] setBreakpointsFutures = Arrays.stream(handlers)
                .map(BreakpointHandlerBase::getCurPendingBreakpointsFuture)
                .filter(Objects::nonNull)
                .toArray(CompletableFuture<?>[]::new);
        return CompletableFuture.allOf(setBreakpointsFutures);
    }

    @Override
    public XBreakpointHandler<?> @NotNull [] getBreakpointHandlers() {
        // Returns the array built in setBreakpoints. The per-type lookups below search the same
        // array.
        return CodeCheckByPassUtils.cannotBeNull(this.handlers);
    }

    private void registerEventListeners() {
        // Stopped events go through handleStoppedEvent. Exited and terminated both stop the
        // session, and continued events mark it resumed. A second, one-shot stopped listener tells
        // the tracer about the first stop only.
        getFromServerService().getStoppedListenerRegistrar().registerListener(this::handleStoppedEvent);
        getFromServerService().getExitedListenerRegistrar().registerListener((ExitedEventArguments arg) -> {
            stopXDebugSession();
        });
        getFromServerService().getTerminatedListenerRegistrar().registerListener((TerminatedEventArguments arg) -> {
            stopXDebugSession();
        });
        getFromServerService().getContinuedListenerRegistrar().registerListener((ContinuedEventArguments arg) -> {
            handleContinueEvent();
        });
        // do nothing because we use registerBreakpoints in #setBreakpoints
        getFromServerService().getBreakpointListenerRegistrar()
                .registerListener((BreakpointEventArguments arg) -> CodeCheckByPassUtils.doNothing());
        getFromServerService().getOutputListenerRegistrar().registerListener(this::handleOutputEvent);

        // undo events are handled by the time travel process
        getFromServerService().getUndoListenerRegistrar().registerListener(timeTravelProcess::handleUndoEvent);
        getFromServerService().getStoppedListenerRegistrar()
                .registerOccurOnceListener(event -> getDebugTracer().firstStopped());
    }

    private void registerRawMessageListeners() {
        // Three listeners watch requests passing through the connection's message adapter. The
        // disassemble and undo listeners each set a usage flag and then remove themselves, so each
        // flag is recorded once. The disconnect listener stays registered and passes the usage
        // object to the tracer on every disconnect request.
        getDapConnection().getMessageAdapter().addMessageListener(new MessageListener() {
            @Override
            public void onMessage(Message message) {
                if (message instanceof DebugRequestMessage
                        && "disassemble".equals(((DebugRequestMessage) message).getMethod())) {
                    getUsageObject().setDisassemblyUsed(true);
                    // only record once
                    getDapConnection().getMessageAdapter().getListeners().remove(this);
                }
            }
        });
        getDapConnection().getMessageAdapter().addMessageListener(new MessageListener() {
            @Override
            public void onMessage(Message message) {
                if (message instanceof DebugRequestMessage
                        && "undo".equals(((DebugRequestMessage) message).getMethod())) {
                    getUsageObject().setTimeTravelUsed(true);
                    // only record once
                    getDapConnection().getMessageAdapter().getListeners().remove(this);
                }
            }
        });
        getDapConnection().getMessageAdapter().addMessageListener(new MessageListener() {
            @Override
            public void onMessage(Message message) {
                if (message instanceof DebugRequestMessage
                        && "disconnect".equals(((DebugRequestMessage) message).getMethod())) {
                    getDebugTracer().stopDebugging(getUsageObject());
                }
            }
        });
    }

    private void handleOutputEvent(OutputEventArguments event) {
        ConsoleViewContentType type;
        // A missing category counts as console. For example, "stderr" maps to ERROR_OUTPUT, and
        // any unlisted category maps to USER_INPUT.
        switch (Objects.requireNonNullElse(event.getCategory(), "console")) {
            case "console" -> type = ConsoleViewContentType.NORMAL_OUTPUT;
            case "stdout" -> type = ConsoleViewContentType.SYSTEM_OUTPUT;
            case "stderr" -> type = ConsoleViewContentType.ERROR_OUTPUT;
            default -> type = ConsoleViewContentType.USER_INPUT;
        }

        // dap events are received in single thread. in case when multiple print events are
        // received, it is important to show all the output inserted in sequence instead of arbitrary order.
        IntellijThreadUtils.invokeLater(() -> {
            getSession().getConsoleView().print(event.getOutput(), type);
        });
    }

    protected void handleStoppedEvent(StoppedEventArguments event) {
        // With time travel supported, the time-travel process decides how the stop is handled.
        // Otherwise it goes straight to the normal handling.
        if (timeTravelProcess.isSupportTimeTravel()) {
            timeTravelProcess.handleStoppedEvent(event);
        } else {
            handleStoppedEventInner(event);
        }
    }

    /**
     * handle stopped event.
     *
     * @param event stopped event from remote.
     */
    public void handleStoppedEventInner(StoppedEventArguments event) {
        // first make computation of threads and stack frames
        DapXSuspendContext<? extends DapXDebugProcess<F, T>, ?> curContext = createXSuspendContext(event);
        List<DapXExecutionStack<?, ?>> dapXExecutionStacks;
        try {
            // Threads are computed synchronously on the event thread. On failure the error is
            // reported and the stop is dropped, leaving the UI as it was.
            dapXExecutionStacks = curContext.computeAndGetExecutionStacksSync();
        } catch (Exception e) {
            reportError(ExceptionUtils.getNonNullMsg(e));
            return;
        }
        if (dapXExecutionStacks.isEmpty()) {
            // nothing to show
            return;
        }
        // Picks the stack of the thread named in the event, falling back to the first stack.
        DapXExecutionStack<?, ?> topStack = getStoppedStack(curContext, dapXExecutionStacks);
        try {
            // Only the chosen stack's frames are computed here. The stack is known to exist
            // because the empty case returned above.
            topStack.computeAndGetStackFramesSync();
        } catch (Exception e) {
            reportError(ExceptionUtils.getNonNullMsg(e));
            return;
        }
        DapXStackFrame<?, ?> topFrame = topStack.getTopFrame();
        // Published only after frames were computed successfully. Both positionReachedInner and
        // the step fallbacks read it.
        latestSuspendContext = curContext;
        // A null result means the server used a reason outside the built-in set.
        BuiltInStoppedEventReason reason = BuiltInStoppedEventReason.builtInValueOfOrNull(event.getReason());
        if (reason == null) {
            // A stop with reason "unknown" at a line holding a conditional line breakpoint is
            // continued right away with no UI update. latestSuspendContext has still been
            // replaced.
            if (shouldSkipUnknownStoppedEvent(event, topFrame)) {
                getToServerService().getContinueRequester().requestAsync(new ContinueArguments(),
                        timeouts.continueTimeout(),
                        new EdtRequestCallbacks<>());
                return;
            }
            // provide users with common interaction experience for non built-in reasons
            positionReachedInner();
            return;
        }
        // should set top frame as true.
        if (topFrame != null) {
            // The top frame is flagged, and the disassembly jump is decided, before the position
            // is computed. The getSourcePosition call is made only for its effect, here on the
            // event thread; its return value is ignored.
            topFrame.setTopFrame(true);
            setJumpToDisassemblyIfNeeded(topFrame, reason);
            topFrame.getSourcePosition();
        }
        // Cleared after setJumpToDisassemblyIfNeeded has read it, so a later STEP stop does not
        // reuse it unless a new instruction-granularity step sets it again.
        isPrevStepInOutOverInstructionGranularity = false;
        breakpointsOperate(reason, event, curContext, topFrame, topStack);
    }

    private boolean shouldSkipUnknownStoppedEvent(StoppedEventArguments event, DapXStackFrame<?, ?> topFrame) {
        // only stops with reason "unknown" may be skipped
        if (!"unknown".equals(event.getReason())) {
            return false;
        }
        // faulty source position will cause the rest of the code to throw exception
        if (topFrame == null) {
            return false;
        }
        XSourcePosition sourcePosition = topFrame.getSourcePosition();
        if (sourcePosition == null) {
            return false;
        }
        VirtualFile positionFile = sourcePosition.getFile();
        // Both paths go through CodeCheckByPassUtils.getPath, so the stopped file and each
        // breakpoint's presentable path are compared in the same form.
        Path stoppedPath = CodeCheckByPassUtils.getPath(positionFile.getPath());
        int line = sourcePosition.getLine();
        // The breakpoint manager is read on the EDT through invokeAndGet. This method runs on the
        // event thread.
        return IntellijThreadUtils.invokeAndGet(
                () -> Arrays.stream(XDebuggerManager.getInstance(getProject())
                        .getBreakpointManager().getAllBreakpoints()).anyMatch(
                                bp -> {
                                    if (!(bp instanceof XLineBreakpoint<?> lineBp)) {
                                        return false;
                                    }
                                    String presentableFilePath = lineBp.getPresentableFilePath();
                                    Path lineBpPath = CodeCheckByPassUtils.getPath(presentableFilePath);
                                    // only ignore breakpoints with conditions
                                    return lineBp.getLine() == line && stoppedPath.equals(lineBpPath)
                                            && lineBp.getConditionExpression() != null;
                                }));
    }

    private void breakpointsOperate(
            BuiltInStoppedEventReason reason,
            StoppedEventArguments event,
            DapXSuspendContext<? extends DapXDebugProcess<F, T>, ?> curContext,
            DapXStackFrame<?, ?> topFrame,
            DapXExecutionStack<?, ?> topStack) {
        // For reasons that come from breakpoints, the stop is matched to an IDE breakpoint so the
        // platform reports it as a breakpoint hit. If nothing matches, it falls back to a plain
        // position update. Every other reason, such as a step or pause, ends any pending run to
        // cursor first.
        switch (reason) {
            case BREAKPOINT, FUNCTION_BREAKPOINT, DATA_BREAKPOINT, INSTRUCTION_BREAKPOINT, EXCEPTION -> {
                boolean isBreakpointReachedCalled = tryCallBreakpointReached(event, curContext, topFrame, topStack);
                if (!isBreakpointReachedCalled) {
                    positionReachedInner();
                } else {
                    // After a matched breakpoint, only the action state is refreshed, because
                    // breakpointReached has already updated the session.
                    IntellijThreadUtils.invokeLater(() -> ActivityTracker.getInstance().inc());
                }
            }
            default -> {
                // in case when ending run to position due to user interruption
                removeRunToCursorBreakpoint();
                positionReachedInner();
            }
        }
    }

    /**
     * Reads the instruction breakpoints on the EDT. Each breakpoint's address is loaded
     * synchronously into the disassembly file to find its current line, which is written into its
     * state. The pass over all breakpoints runs two times. Any missing properties or load failure
     * aborts the whole update, including rendering.
     */
    private void updateInstructionBreakpointUI() {
        List<XLineBreakpointImpl<InstructionXBreakpointProperties>> bpList = IntellijThreadUtils.invokeAndGet(() -> {
            InstructionBreakpointTypeBase instructionBreakpointTypeInstance = getInstructionBreakpointTypeInstance();
            if (instructionBreakpointTypeInstance == null) {
                return Collections.emptyList();
            }
            XBreakpointManager breakpointManager = XDebuggerManager.getInstance(getProject()).getBreakpointManager();
            Collection<? extends XLineBreakpoint<InstructionXBreakpointProperties>> insBps =
                    breakpointManager.getBreakpoints(instructionBreakpointTypeInstance);
            return insBps.stream()
                    .map(CodeCheckByPassUtils::<XLineBreakpointImpl<InstructionXBreakpointProperties>>cast)
                    .collect(Collectors.toList());
        });

        // must do in background thread
        for (int i = 0; i < 2; i++) {
            for (XLineBreakpointImpl<InstructionXBreakpointProperties> bp : bpList) {
                InstructionXBreakpointProperties properties = bp.getProperties();
                if (properties == null) {
                    LOGGER.error("instruction properties empty");
                    return;
                }
                String address = properties.getAddress();
                int newLine;
                try {
                    newLine = disassemblyFile.loadAddressSync(address, false);
                } catch (Exception e) {
                    LOGGER.error("disassemble request error when updating instruction breakpoint", e);
                    return;
                }
                bp.getState().setLine(newLine);
            }
        }
        for (XLineBreakpointImpl<InstructionXBreakpointProperties> bp : bpList) {
            // URL changes are queued on the EDT before the render task below. invokeLater keeps
            // order, so rendering sees the current disassembly URL.
            if (!disassemblyFile.getUrl().equals(bp.getFileUrl())) {
                IntellijThreadUtils.invokeLater(() -> {
                    bp.setFileUrl(disassemblyFile.getUrl());
                });
            }
        }

        // UI render
        IntellijThreadUtils.invokeLater(() -> {
            for (XLineBreakpointImpl<InstructionXBreakpointProperties> bp : bpList) {
                // change line label
                bp.updatePosition();
                // update gutter rendering
                bp.updateUI();
            }
        });
    }

    /**
     * Runs on the EDT. The temporary breakpoint is unregistered from whichever handler owns its
     * side of the pair, and the pair is cleared, so a second call does nothing.
     */
    private void removeRunToCursorBreakpoint() {
        IntellijThreadUtils.invokeLater(() -> {
            if (runToCursorBreakpointPair != null) {
                runToCursorBreakpointPair.ifLeft(bp -> getSourceBreakpointHandler().unregisterBreakpoint(bp, false));
                runToCursorBreakpointPair.ifRight(bp -> getInstructionBreakpointHandler().unregisterBreakpoint(bp,
                        false));
                runToCursorBreakpointPair = null;
            }
        });
    }

    // return true if breakpoint reached is called
    private boolean tryCallBreakpointReached(
            StoppedEventArguments event,
            DapXSuspendContext<? extends DapXDebugProcess<F, T>, ?> curContext,
            DapXStackFrame<?, ?> topFrame,
            DapXExecutionStack<?, ?> topStack) {

        // find the xbreakpoint which matches the first hit breakpoint id;
        // if found, platform will take over the display of the callstacks.
        // otherwise the stop was not caused by a breakpoint set by us.
        int[] hitBreakpointIds = event.getHitBreakpointIds();
        // With no hit ids, the stop cannot be tied to one of the IDE's breakpoints. A
        // run-to-cursor stop also ends here, so its temporary breakpoint is removed.
        if (hitBreakpointIds == null || hitBreakpointIds.length == 0) {
            removeRunToCursorBreakpoint();
            return false;
        }
        // Only the first hit id is matched. For hit ids [7, 12], only 7 is looked up.
        int id = hitBreakpointIds[0];
        // The fake dual breakpoint is checked before the lookup, so the frame's jump flags are set
        // before the platform reads its position.
        updateIfArrivedDualBreakpoint(id, topFrame);
        XBreakpointManager breakpointManager = XDebuggerManager.getInstance(getSession().getProject())
                .getBreakpointManager();
        // The manager's breakpoint list is read on the EDT, and the filter then runs on that
        // snapshot off the EDT.
        XBreakpoint<?>[] xBreakpoints = IntellijThreadUtils.invokeAndGet(breakpointManager::getAllBreakpoints);
        Optional<XBreakpoint<?>> xBpOpt = Arrays.stream(xBreakpoints)
                .filter(xBreakpoint -> {
                    if (!xBreakpoint.isEnabled()) {
                        return false;
                    }
                    // return XBreakpoint which has xbreakpoint id in its user data
                    Integer idInXbp = xBreakpoint.getUserData(BreakpointHandlerBase.DAP_BREAKPOINT_ID);
                    boolean isMatchBp = idInXbp != null && idInXbp == id;
                    if (isMatchBp) {
                        return true;
                    }
                    Set<Integer> exceptionIdsInXbp = xBreakpoint.getUserData(BreakpointHandlerBase.DAP_EXCEPTION_BREAKPOINT_IDS);
                    return exceptionIdsInXbp != null && exceptionIdsInXbp.contains(id);
                }).findAny();
        if (xBpOpt.isEmpty()) {
            removeRunToCursorBreakpoint();
            return false;
        }
        XBreakpoint<?> xBreakpoint = xBpOpt.get();
        // A fake instruction breakpoint comes from run to cursor in the disassembly editor. Its
        // stop gets the same jump-to-source flag as the dual case.
        if (xBreakpoint instanceof FakeInstructionBreakpoint) {
            topFrame.setShouldJumpToSourceWhenDual(true);
        }

        // The log expression is evaluated before breakpointReached so its text can be passed
        // along. This is null when there is no enabled expression.
        String evaluateResult = evaluateLogExpressionIfExists(topFrame, xBreakpoint);
        // The platform returns whether the session should stay suspended at this breakpoint.
        boolean shouldSuspend = getSession().breakpointReached(xBreakpoint, evaluateResult, curContext);
        // resume when breakpoint session.breakpointReached says shouldSuspend=false
        if (!shouldSuspend) {
            // When the breakpoint does not suspend, execution resumes and the run-to-cursor
            // breakpoint is kept, so running to the cursor can still finish.
            IntellijThreadUtils.invokeLater(() -> resume(null));
        } else {
            // breakpoint reached after run to cursor will stop debugging execution,
            // so remove the run to cursor breakpoint immediately for convenience
            removeRunToCursorBreakpoint();
            // add execution line to gutter to help return to source
            addReturnToSourceGutterIfNeeded(topFrame, topStack, xBreakpoint);
        }
        // Returns true even when execution was resumed, since the platform has already handled the
        // hit.
        return true;
    }

    /**
     * -1 means no fake dual breakpoint is pending. On a match, the frame is flagged and its
     * position recomputed, then the id is reset and the breakpoint unregistered, so later stops at
     * the same id are ignored. Errors, including NoSuchElementException when there is no
     * instruction handler, are logged with line breaks removed.
     */
    private void updateIfArrivedDualBreakpoint(int id, DapXStackFrame<?, ?> topFrame) {
        try {
            int fakeDualBreakpointId = getInstructionBreakpointHandler().getFakeDualBreakpointId();
            if (fakeDualBreakpointId != -1 && fakeDualBreakpointId == id) {
                topFrame.setShouldJumpToSourceWhenDual(true);
                topFrame.resetSourcePosition();
                topFrame.getSourcePosition();
                getInstructionBreakpointHandler().setFakeDualBreakpointId(-1);
                getInstructionBreakpointHandler().unregisterBreakpoint(fakeDualInstructionBreakpoint, false);
            }
        } catch (Exception e) {
            String message = "updateIfArrivedDualBreakpoint: error" + e.getMessage();
            LOGGER.warn(message.replaceAll("[\r\n]", ""));
        }
    }

    private void addReturnToSourceGutterIfNeeded(
            DapXStackFrame<?, ?> topFrame,
            DapXExecutionStack<?, ?> topStack,
            XBreakpoint<?> xBreakpoint) {
        // Line breakpoints are left out here. Only other breakpoint kinds whose top frame lands in
        // disassembly get the return-to-source gutter.
        if (xBreakpoint instanceof XLineBreakpoint<?>) {
            return;
        }
        XSourcePosition sourcePosition = topFrame.getSourcePosition();
        if (sourcePosition == null || !(sourcePosition.getFile() instanceof DisassemblyVirtualFile)) {
            return;
        }
        // show the execution line with a gutter icon that navigates back to source
        IntellijThreadUtils.invokeLater(() ->
                executionPointHighlighter.show(sourcePosition, false,
                        DisassemblyUtils.createNavigateToSourceGutterRenderer(this, topStack, 0)));
    }

    private void setJumpToDisassemblyIfNeeded(DapXStackFrame<?, ?> topFrame, BuiltInStoppedEventReason reason) {
        // jump to disassembly when stopping at an instruction breakpoint
        // or after stepping with instruction granularity
        switch (reason) {
            case INSTRUCTION_BREAKPOINT -> {
                topFrame.setShouldJumpToDisassembly(true);
                // The position is recomputed right after the flag is set, so the flag takes effect
                // on the cached position.
                topFrame.getSourcePosition();
            }
            case STEP -> {
                // force jump to disassembly popup
                if (isPrevStepInOutOverInstructionGranularity) {
                    topFrame.setShouldJumpToDisassembly(true);
                    topFrame.getSourcePosition();
                }
            }
            default -> {
            }
        }
    }

    /**
     * Always announces the most recent published context, not the context of the stop being
     * handled. In the stop path the two are the same object.
     */
    protected void positionReachedInner() {
        positionReached(latestSuspendContext);
    }

    /**
     * control the top stack frame to show on UI.
     *
     * @param context debug context. Note that the context must be created
     *                from computed execution stacks, but both
     *                computed or not computed stack frames are acceptable.
     */
    public void positionReached(XSuspendContext context) {
        // session.positionReached is queued on the EDT. The session tab is selected on the calling
        // thread. The ActivityTracker increment makes the platform re-check its toolbar actions.
        IntellijThreadUtils.invokeLater(() -> getSession().positionReached(context));
        XDebugSessionTab sessionTab = getXDebugSessionImpl().getSessionTab();
        if (sessionTab != null) {
            sessionTab.select();
        }
        IntellijThreadUtils.invokeLater(() -> ActivityTracker.getInstance().inc());
    }

    private String evaluateLogExpressionIfExists(DapXStackFrame<?, ?> topFrame, XBreakpoint<?> xBreakpoint) {
        // Only XBreakpointBase exposes a log expression. It is evaluated only when it is set and
        // enabled and a top frame exists.
        if (!(xBreakpoint instanceof XBreakpointBase<?, ?, ?> xBreakpointBase)) {
            return null;
        }
        String logExpression = xBreakpointBase.getLogExpression();
        if (logExpression == null || topFrame == null || !xBreakpointBase.isLogExpressionEnabled()) {
            return null;
        }

        // evaluate the log expression in the top stack frame
        EvaluateArguments evaluateArguments = new EvaluateArguments();
        evaluateArguments.setExpression(logExpression);
        // Evaluates in the top frame by its DAP frame id, with a synchronous request bounded by
        // the evaluate timeout.
        evaluateArguments.setFrameId(topFrame.getStackFrame().getId());
        try {
            EvaluateResponse evaluateResponse = dapConnection.getToRemoteService()
                    .getEvaluateRequester().request(evaluateArguments, timeouts.evaluate());
            return evaluateResponse.getResult();
        } catch (Exception e) {
            // On failure, the error message is returned as the logged text, so the breakpoint hit
            // still goes through.
            return ExceptionUtils.getNonNullMsg(e);
        }
    }

    /**
     * get execution stack which has stopped.
     *
     * @param curContext           debug context which can get the thread id.
     * @param dapXExecutionStacks dap stacks
     * @return desired dap stack
     */
    public DapXExecutionStack<?, ?> getStoppedStack(
            DapXSuspendContext<? extends DapXDebugProcess<F, T>, ?> curContext,
            List<DapXExecutionStack<?, ?>> dapXExecutionStacks) {
        // Requires a non-empty list. For stacks of threads 1 and 5, stopped id 5 returns thread
        // 5's stack. Id 9 or a null id returns thread 1's stack, the first in the list.
        Integer stoppedThreadId = curContext.getStoppedThreadId();
        if (stoppedThreadId == null) {
            // topStack is not nullable
            return dapXExecutionStacks.get(0);
        }
        return dapXExecutionStacks.stream()
                .filter(stack -> stoppedThreadId.equals(stack.getThreadId()))
                .findAny().orElseGet(() -> dapXExecutionStacks.get(0));
    }

    private int getThreadIdInStoppedEvent() {
        if (latestSuspendContext == null) {
            // Integer.MIN_VALUE stands for no stopped thread, either before the first stop or when
            // the stop named none. It is then sent as the threadId of the step request.
            return Integer.MIN_VALUE;
        }
        Integer threadId = latestSuspendContext.getStoppedThreadId();
        if (threadId == null) {
            return Integer.MIN_VALUE;
        }
        return threadId;
    }

    /**
     * whether to use instruction step granularity.
     *
     * @return whether {@link SteppingGranularity#INSTRUCTION} should be set.
     */
    protected boolean shouldUseInstructionStepGranularity() {
        // Instruction granularity requires both disassemble and stepping-granularity support, plus
        // a selected editor showing the disassembly file. If there is no selected editor, it
        // returns false and leaves the previous flag as it was. Otherwise the flag records the
        // choice for the next STEP stop.
        if (serverCapabilities.getSupportsDisassembleRequest()
                && serverCapabilities.getSupportsSteppingGranularity()) {
            FileEditor selectedEditor = FileEditorManager.getInstance(getProject()).getSelectedEditor();
            if (selectedEditor == null) {
                return false;
            }
            boolean isUseInstruction = selectedEditor.getFile() instanceof DisassemblyVirtualFile;
            isPrevStepInOutOverInstructionGranularity = isUseInstruction;
            return isUseInstruction;
        }
        return false;
    }

    /**
     * Used by the step requests. On failure it reports the error and re-announces a position, so
     * the session returns to its suspended state instead of seeming to run.
     */
    private class StepInOutOverEdtRequestCallbacks extends EdtRequestCallbacks<Void> {
        private final XSuspendContext context;

        private StepInOutOverEdtRequestCallbacks(XSuspendContext context) {
            this.context = context;
        }

        @Override
        public void whenErrorEdt(Exception ex) {
            reportError(ExceptionUtils.getNonNullMsg(ex));
            // The platform-provided context is preferred. latestSuspendContext is the fallback
            // when the platform passed none.
            if (context != null) {
                getSession().positionReached(context);
            } else {
                getSession().positionReached(latestSuspendContext);
            }
        }
    }

    @Override
    public void startStepOver(@Nullable XSuspendContext context) {
        // Steps the thread from the latest stop. Pending requests on the to-server service are
        // cancelled before the next request is sent asynchronously.
        NextArguments nextArguments = new NextArguments();
        nextArguments.setThreadId(getThreadIdInStoppedEvent());
        boolean isUseInstructionStepGranularity = shouldUseInstructionStepGranularity();
        if (isUseInstructionStepGranularity) {
            nextArguments.setGranularity(SteppingGranularity.INSTRUCTION);
        }
        getToServerService().cancelAllPendingRequests();
        getToServerService().getNextRequester().requestAsync(nextArguments, timeouts.stepOver(),
                new StepInOutOverEdtRequestCallbacks(context));
    }

    @Override
    public void startStepInto(@Nullable XSuspendContext context) {
        // Built the same way as step over, but sends a stepIn request with its own timeout.
        StepInArguments stepInArguments = new StepInArguments();
        stepInArguments.setThreadId(getThreadIdInStoppedEvent());
        boolean isUseInstructionStepGranularity = shouldUseInstructionStepGranularity();
        if (isUseInstructionStepGranularity) {
            stepInArguments.setGranularity(SteppingGranularity.INSTRUCTION);
        }
        getToServerService().cancelAllPendingRequests();
        getToServerService().getStepInRequester().requestAsync(stepInArguments, timeouts.stepIn(),
                new StepInOutOverEdtRequestCallbacks(context));
    }

    @Override
    public void startForceStepInto(@Nullable XSuspendContext context) {
        // Not supported. The error is reported and the current position re-announced, so the
        // session stays suspended.
        reportError("Force Step Into is not supported");
        if (context != null) {
            getSession().positionReached(context);
        } else {
            getSession().positionReached(latestSuspendContext);
        }
    }

    @Override
    public void startStepOut(@Nullable XSuspendContext context) {
        // Built the same way as the other steps, but sends a stepOut request with its own timeout.
        StepOutArguments stepOutArguments = new StepOutArguments();
        stepOutArguments.setThreadId(getThreadIdInStoppedEvent());
        boolean isUseInstructionStepGranularity = shouldUseInstructionStepGranularity();
        if (isUseInstructionStepGranularity) {
            stepOutArguments.setGranularity(SteppingGranularity.INSTRUCTION);
        }
        getToServerService().cancelAllPendingRequests();
        getToServerService().getStepOutRequester().requestAsync(stepOutArguments, timeouts.stepOut(),
                new StepInOutOverEdtRequestCallbacks(context));
    }

    @Override
    public void resume(@Nullable XSuspendContext context) {
        // Continue is sent with default arguments after pending requests are cancelled. On error,
        // the session returns to the given context or to latestSuspendContext.
        ContinueArguments continueArguments = new ContinueArguments();
        getToServerService().cancelAllPendingRequests();
        getToServerService().getContinueRequester().requestAsync(continueArguments, timeouts.continueTimeout(),
                new EdtRequestCallbacks<ContinueResponse>() {
                    @Override
                    public void whenErrorEdt(Exception ex) {
                        reportError(ExceptionUtils.getNonNullMsg(ex));
                        if (context != null) {
                            getSession().positionReached(context);
                        } else {
                            getSession().positionReached(latestSuspendContext);
                        }
                    }
                });
    }

    @NotNull
    @Override
    public Promise<Object> stopAsync() {
        // The follow-up attached to the promise runs once it resolves. It closes the connection IO
        // at once and closes the thread manager 60 seconds later on its own scheduler, which shuts
        // itself down. It does nothing if no connection was made.
        AsyncPromise<Object> promise = new AsyncPromise<>();
        promise.thenAsync(o -> {
            // close the IO now and the thread manager after a delay
            if (dapConnection != null) {
                dapConnection.getDebugResources().closeIO();
                ScheduledExecutorService killer = ThreadUtils
                        .createSingleThreadScheduledExecutor("Thread-Manager-Killer");
                killer.schedule(() -> {
                            try {
                                getDapConnection().getDebugResources().closeThreadManager();
                            } finally {
                                killer.shutdown();
                            }
        }, 60, TimeUnit.SECONDS);
            }
            return promise;
        });
        // With no connection, or one the server already closed, the promise resolves at once and
        // no disconnect is sent.
        if (dapConnection == null || dapConnection.getDebugResources().isClosed()) {
            LOGGER.debug("connection is not established or closed by server before disconnect");
            promise.setResult(null);
            return promise;
        }
        // Success, error and timeout all resolve the promise, so stopping the session never waits
        // on the server beyond the disconnect timeout.
        getToServerService().getDisconnectRequester().requestAsync(new DisconnectArguments(), timeouts.disconnect(),
                new EdtRequestCallbacks<Void>() {
                    @Override
                    public void whenSuccessEdt(Void unused) {
                        promise.setResult(null);
                    }

                    @Override
                    public void whenErrorEdt(Exception ex) {
                        LOGGER.warn(ExceptionUtils.getNonNullMsg(ex));
                        promise.setResult(null);
                    }

                    @Override
                    public void whenTimeoutEdt(TimeoutException ex) {
                        LOGGER.debug("disconnect timeout");
                        promise.setResult(null);
                    }
                });
        return promise;
    }

    /**
     * ask server to pause execution.
     */
    public void startPausing() {
        PauseArguments pauseArguments = new PauseArguments();
        // Only errors are handled here. The suspended UI comes later, from the server's stopped
        // event.
        getToServerService().getPauseRequester().requestAsync(pauseArguments, timeouts.pause(),
                new EdtRequestCallbacks<Void>() {
                    @Override
                    public void whenErrorEdt(Exception ex) {
                        reportError(ExceptionUtils.getNonNullMsg(ex));
                    }
                });
    }

    /**
     * run to a specific position.
     * will temporarily set a line or instruction breakpoint at the position.
     *
     * @param position source position
     * @param context super suspend context
     */
    @Override
    public void runToPosition(@NotNull XSourcePosition position, @Nullable XSuspendContext context) {
        VirtualFile virtualFile = position.getFile();
        // Files the subclass does not support, other than the disassembly file, are refused. The
        // position is re-announced so the session stays suspended.
        if (!isVirtualFileSupported(virtualFile) && !(virtualFile instanceof DisassemblyVirtualFile)) {
            if (context == null) {
                getSession().positionReached(latestSuspendContext);
            } else {
                getSession().positionReached(context);
            }
            reportError("run to cursor is supported only in C/C++ file or disassembly editor");
            return;
        }
        // Waits for earlier breakpoint updates, whatever their result, and then builds the
        // temporary breakpoint on the EDT. In the disassembly editor it is an instruction
        // breakpoint at that line's address; otherwise it is a source breakpoint.
        getCurrentBreakpointUpdateFuture()
                .whenCompleteAsync((unused, throwable) -> IntellijThreadUtils
                        .invokeLater(() -> {
                            if (virtualFile instanceof DisassemblyVirtualFile disassemblyVirtualFile) {
                                String address = disassemblyVirtualFile.getAddressOfLine(position.getLine());
                                runToCursorBreakpointPair = EitherPair.right(new FakeInstructionBreakpoint(virtualFile.getPath(),
                                        position.getLine(), address, getInstructionBreakpointTypeInstance()));
                                InstructionBreakpointHandlerBase instructionBreakpointHandler = getInstructionBreakpointHandler();
                                // When the session's breakpoints are disabled, the handler's
                                // sendRequestWhenForceRunToCursor is used instead of
                                // registerBreakpoint.
                                if (xDebugSessionBreakpointDisabled()) {
                                    instructionBreakpointHandler
                                            .sendRequestWhenForceRunToCursor(runToCursorBreakpointPair.getRight());
                                } else {
                                    instructionBreakpointHandler.registerBreakpoint(runToCursorBreakpointPair.getRight());
                                }
                            } else {
                                runToCursorBreakpointPair = EitherPair.left(new FakeSourceBreakpoint(virtualFile.getPath(),
                                        position.getLine(), getSourceBreakpointTypeInstance()));
                                SourceBreakpointHandlerBase sourceBreakpointHandler = getSourceBreakpointHandler();
                                if (xDebugSessionBreakpointDisabled()) {
                                    sourceBreakpointHandler
                                            .sendRequestWhenForceRunToCursor(runToCursorBreakpointPair.getLeft());
                                } else {
                                    sourceBreakpointHandler.registerBreakpoint(runToCursorBreakpointPair.getLeft());
                                }
                            }
                            // Resumes only after the temporary breakpoint's update finishes. The
                            // breakpoint is removed by removeRunToCursorBreakpoint on a later
                            // stop.
                            getCurrentBreakpointUpdateFuture().whenCompleteAsync((unused2, throwable2) -> {
                                IntellijThreadUtils.invokeLater(() -> {
                                    resume(context);
                                });
                            });
                        }));
    }

    /**
     * Builds the context for a stopped event. handleStoppedEventInner computes its stacks
     * synchronously right after creating it.
     */
    public abstract DapXSuspendContext<? extends DapXDebugProcess<F, T>, ?> createXSuspendContext(
            StoppedEventArguments event);

    /**
     * Decides which non-disassembly files runToPosition accepts.
     */
    public abstract boolean isVirtualFileSupported(VirtualFile file);

    @NotNull
    public abstract String getBalloonNotificationTitle();

    /**
     * Report error to the debug session.
     *
     * @param msg error msg
     */
    public void reportError(String msg) {
        // Shown asynchronously if needed. reportWarn and reportMsg below instead block until the
        // message is shown.
        IntellijThreadUtils.invokeLaterIfNeeded(() -> getSession().reportError(msg));
    }

    public void reportWarn(String msg) {
        IntellijThreadUtils.invokeAndWaitIfNeeded(
                () -> getSession().reportMessage(msg, MessageType.WARNING));
    }

    public void reportMsg(String msg) {
        IntellijThreadUtils.invokeAndWaitIfNeeded(
                () -> getSession().reportMessage(msg, MessageType.INFO));
    }

    public ThreadManager getThreadManager() {
        // Valid only after launchDapConnection. It supplies the executor for the connection-close
        // monitor.
        return dapConnection.getDebugResources().getThreadManager();
    }

    public DapConnection<F, T> getDapConnection() {
        return dapConnection;
    }

    /**
     * Like getFromServerService, this requires dapConnection to be set, which happens in
     * launchDapConnection.
     */
    public T getToServerService() {
        return dapConnection.getToRemoteService();
    }

    public F getFromServerService() {
        return dapConnection.getFromRemoteService();
    }

    public Capabilities getServerCapabilities() {
        return serverCapabilities;
    }

    public DapXSuspendContext<? extends DapXDebugProcess<F, T>, ?> getLatestSuspendContext() {
        return latestSuspendContext;
    }

    @Override
    public Project getProject() {
        return getSession().getProject();
    }

    public Map<Integer, LightVirtualFile> getSrcRefToFileMap() {
        return srcRefToFileMap;
    }

    public DapClientTimeouts getTimeouts() {
        return timeouts;
    }

    public XDebugSessionImpl getXDebugSessionImpl() {
        XDebugSession session = getSession();
        // The reflection helpers and the session tab lookup need the platform's implementation
        // class. Any other session type throws.
        if (!(session instanceof XDebugSessionImpl)) {
            throw CodeCheckByPassUtils.createRuntimeException("not possible");
        }
        return (XDebugSessionImpl) session;
    }

    public long getCreationTimeStamp() {
        return creationTimeStamp;
    }

    private boolean xDebugSessionBreakpointDisabled() {
        XDebugSessionImpl xDebugSessionImpl = getXDebugSessionImpl();
        Object obj;
        try {
            // Reads the private myBreakpointsDisabled field of XDebugSessionImpl through
            // reflection. A missing field, an access failure or a non-Boolean value each throw a
            // runtime exception.
            Field myBreakpointsDisabledField = XDebugSessionImpl.class.getDeclaredField("myBreakpointsDisabled");
            CodeCheckByPassUtils.setFieldAccessible(myBreakpointsDisabledField);
            obj = myBreakpointsDisabledField.get(xDebugSessionImpl);
        } catch (NoSuchFieldException | IllegalAccessException e) {
            throw CodeCheckByPassUtils.createRuntimeException("not possible", e);
        }
        if (!(obj instanceof Boolean)) {
            throw CodeCheckByPassUtils.createRuntimeException("not possible");
        }
        return (boolean) obj;
    }

    private XDebugSessionListener getMultiCaster() {
        XDebugSessionImpl sessionImpl = getXDebugSessionImpl();
        EventDispatcher<XDebugSessionListener> dispatcher;
        try {
            // Reads the private myDispatcher field through reflection. Its multicaster forwards
            // one call to every session listener.
            Field myDispatcherField = XDebugSessionImpl.class.getDeclaredField("myDispatcher");
            CodeCheckByPassUtils.setFieldAccessible(myDispatcherField);
            dispatcher = CodeCheckByPassUtils.cast(myDispatcherField.get(sessionImpl));
        } catch (NoSuchFieldException | IllegalAccessException e) {
            throw CodeCheckByPassUtils.createRuntimeException("not possible", e);
        }
        return dispatcher.getMulticaster();
    }

    public ExecutionPointHighlighter getExecutionPointHighlighter() {
        return executionPointHighlighter;
    }

    public DisassemblyVirtualFile getDisassemblyFile() {
        return disassemblyFile;
    }

    public SourceBreakpointHandlerBase getSourceBreakpointHandler() {
        // Returns the first source handler in the handlers array. orElseThrow raises
        // NoSuchElementException when none exists, and handlers must already be set.
        return Arrays.stream(getBreakpointHandlers())
                .map(handler -> {
                    if (handler instanceof SourceBreakpointHandlerBase) {
                        return (SourceBreakpointHandlerBase) handler;
                    } else {
                        return null;
                    }
                })
                .filter(Objects::nonNull)
                .findFirst().orElseThrow();
    }

    public InstructionBreakpointHandlerBase getInstructionBreakpointHandler() {
        // Same lookup for the instruction handler. updateIfArrivedDualBreakpoint catches its
        // NoSuchElementException, but runToPosition and removeRunToCursorBreakpoint do not.
        return Arrays.stream(getBreakpointHandlers())
                .map(handler -> {
                    if (handler instanceof InstructionBreakpointHandlerBase) {
                        return (InstructionBreakpointHandlerBase) handler;
                    } else {
                        return null;
                    }
                })
                .filter(Objects::nonNull)
                .findFirst().orElseThrow();
    }

    /**
     * Expected to fill debugTabViews. createTabLayouter calls it lazily.
     */
    protected abstract void createDebugTabViews();

    /**
     * get tab views that will be added to the common xdebugger's tab content.
     *
     * @return list of tab views
     */
    public List<DebugTabView> getDebugTabViews() {
        return debugTabViews;
    }

    /**
     * The platform will invoke this to create tab views for the debug session.
     * tab views are created only once.
     *
     * @return a new XDebugTabLayouter registering the tab views
     */
    @NotNull
    @Override
    public XDebugTabLayouter createTabLayouter() {
        // The views are built only while the list is empty. A subclass that adds none is asked
        // again on each call.
        if (debugTabViews.isEmpty()) {
            createDebugTabViews();
        }
        return new XDebugTabLayouter() {
            @Override
            public void registerAdditionalContent(@NotNull RunnerLayoutUi layout) {
                debugTabViews.forEach(view -> view.registerContent(layout));
            }
        };
    }

    // no evaluator while time travel debugging is open
    @Nullable
    @Override
    public XDebuggerEvaluator getEvaluator() {
        return timeTravelProcess.isOpenTimeTravel() ? null : super.getEvaluator();
    }

    @NotNull
    public abstract String getLanguageId();

    @Nullable
    public DataBreakpointTypeBase getDataBreakpointTypeInstance() {
        // Returns null by default. The removal helpers, the stop cleanup and
        // updateInstructionBreakpointUI then skip that breakpoint kind until a subclass overrides
        // the matching getter.
        return CodeCheckByPassUtils.getNull();
    }

    @Nullable
    public ExceptionBreakpointTypeBase getExceptionBreakpointTypeInstance() {
        return CodeCheckByPassUtils.getNull();
    }

    @Nullable
    public InstructionBreakpointTypeBase getInstructionBreakpointTypeInstance() {
        return CodeCheckByPassUtils.getNull();
    }

    @Nullable
    public SourceBreakpointTypeBase getSourceBreakpointTypeInstance() {
        // Passed as the type of the FakeSourceBreakpoint that runToPosition creates.
        return CodeCheckByPassUtils.getNull();
    }

    public DebugTracer getDebugTracer() {
        // Each call returns a new anonymous DebugTracer that uses only the interface defaults.
        // initInBackground, the first-stop listener and the disconnect listener each call this
        // separately.
        return new DebugTracer() {
        };
    }

    public DebugUsageObject getUsageObject() {
        return usageObject;
    }
}
