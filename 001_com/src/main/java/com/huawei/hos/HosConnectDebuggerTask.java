/*
 * Starts the native C++ debugger for a HarmonyOS app and hands it the process handler of a launch
 * that is already running. The launch path wraps the device client in a HosCppClient and builds a
 * DAP connection launcher from the module's server path and an optional LLVM library directory. It
 * then creates an LldbServerStarter and asks XDebugSessionStartUtils for a session whose debug
 * process is picked from the API version and the dual flag. Once the session exists, its handler
 * replaces the old one in the launch status and printer, and outside dual mode the old handler is
 * detached. An exception during setup stops the old process and terminates the launch with a null
 * handler.
 */
package com.huawei.hos;

import com.android.ddmlib.Client;
import com.android.ddmlib.OhosClient;
import com.android.tools.idea.run.AndroidSessionInfo;
import com.android.tools.idea.run.LaunchInfo;
import com.android.tools.idea.run.ProcessHandlerConsolePrinter;
import com.android.tools.idea.run.editor.AndroidDebuggerState;
import com.android.tools.idea.run.tasks.ConnectDebuggerTask;
import com.android.tools.idea.run.util.ProcessHandlerLaunchStatus;
import com.huawei.bitfun.DapFromServerService;
import com.huawei.bitfun.connect.DapConnectionLauncher;
import com.huawei.bitfun.intellij.ex.DapXDebugProcess;
import com.huawei.bitfun.intellij.start.XDebugSessionStartUtils;
import com.huawei.bitfun.utils.CodeCheckByPassUtils;
import com.huawei.bitfun.utils.ExceptionUtils;
import com.huawei.bitfun.utils.StartUpTimeStatistics;
import com.huawei.deveco.ohos.debugcommon.debugger.DebuggerState;
import com.huawei.deveco.ohos.debugcommon.module.ModuleWrapper;
import com.huawei.deveco.ohos.debugcommon.processhandler.OpenHarmonyProcessText;
import com.huawei.hos.debugger.CppHarmonyDebugger;
import com.huawei.hos.debugger.DualHarmonyDebugger;
import com.huawei.hos.impl.process.DualContainerCppXDebugProcess;
import com.huawei.hos.impl.process.DualCppXDebugProcess;
import com.huawei.hos.impl.process.HosContainerCppXDebugProcess;
import com.huawei.hos.impl.process.HosNormalCppXDebugProcess;
import com.huawei.hos.java.JavaDebugAttachHandler;
import com.huawei.hos.setting.launch.NativeAppDebuggerState;
import com.huawei.ohos.attach.LaunchType;
import com.huawei.protocol.CppDapToServerService;
import com.huawei.protocol.CppIDebugProtocolServer;
import com.huawei.start.CppDapConnectionUtils;
import com.huawei.start.CppDebuggerType;
import com.intellij.execution.ExecutionException;
import com.intellij.execution.Executor;
import com.intellij.execution.configurations.RunConfiguration;
import com.intellij.execution.configurations.RunProfile;
import com.intellij.execution.process.ProcessAdapter;
import com.intellij.execution.process.ProcessEvent;
import com.intellij.execution.process.ProcessHandler;
import com.intellij.execution.runners.ExecutionEnvironment;
import com.intellij.execution.runners.ExecutionEnvironmentBuilder;
import com.intellij.execution.ui.RunContentDescriptor;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.project.Project;
import com.intellij.xdebugger.XDebugSession;
import com.intellij.xdebugger.impl.XDebugSessionImpl;

import java.io.File;
import java.io.IOException;
import java.nio.file.Path;
import java.util.Optional;
import java.util.Set;
import java.util.function.Function;

import org.apache.commons.lang3.SystemUtils;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Connect-debugger task for the native side; isDual, set by the DebuggerState constructor, changes
 * the session name, the container process class and whether the old handler is detached.
 */
public class HosConnectDebuggerTask extends ConnectDebuggerTask {
    private final ModuleWrapper myModuleWrapper;

    private final NativeAppDebuggerState myDebuggerState;

    private final ExecutionEnvironment myEnv;

    private final LaunchType launchType;

    /**
     * Only the DebuggerState constructor sets this to true; all other constructors leave it false.
     */
    private boolean isDual;

    /**
     * 用来表示使用的cppDebugger类型
     */
    private static final CppDebuggerType DEBUGGER_TYPE = CppDebuggerType.LLDB_API;

    /**
     * Accepts any AndroidDebuggerState, but the task needs a NativeAppDebuggerState, so another
     * kind is swapped for a default NativeAppDebuggerState that keeps only the debuggee module.
     */
    public HosConnectDebuggerTask(
            @NotNull ExecutionEnvironment env, @NotNull Set<String> applicationIds,
            ModuleWrapper myModuleWrapper, @NotNull AndroidDebuggerState state, @NotNull CppHarmonyDebugger debugger,
            LaunchType launchType
    ) {
        // The project comes from the module wrapper, so the wrapper has to resolve to a project
        // before the superclass is built.
        super(applicationIds, debugger, HosFilePathUtils.getProject(myModuleWrapper), true);
        if (state instanceof NativeAppDebuggerState) {
            myDebuggerState = (NativeAppDebuggerState) state;
        } else {
            myDebuggerState = new NativeAppDebuggerState();
            myDebuggerState.setDebuggeeModule(state.getDebuggeeModule());
        }
        myEnv = env;
        this.myModuleWrapper = myModuleWrapper;
        this.isDual = false;
        this.launchType = launchType;
    }

    /**
     * Same as the full constructor, with the launch type set to LaunchType.DEBUGGER.
     */
    public HosConnectDebuggerTask(
            @NotNull ExecutionEnvironment env, @NotNull Set<String> applicationIds,
            ModuleWrapper myModuleWrapper, @NotNull AndroidDebuggerState state, @NotNull CppHarmonyDebugger debugger
    ) {
        this(env, applicationIds, myModuleWrapper, state, debugger, LaunchType.DEBUGGER);
    }

    /**
     * Dual-mode constructor: the module wrapper is taken from the DebuggerState.
     */
    public HosConnectDebuggerTask(
            @NotNull ExecutionEnvironment env, @NotNull Set<String> applicationIds,
            DebuggerState debuggerState, @NotNull AndroidDebuggerState state, @NotNull CppHarmonyDebugger debugger
    ) {
        this(env, applicationIds, debuggerState.getModuleWrapper(), state, debugger);
        // Set after delegating, because the chained constructor assigns isDual = false.
        this.isDual = true;
    }

    /**
     * Entry point for OhosClient devices; the HosCppClient built from an OhosClient leaves
     * debugPort at 0, so the Java attach handler gets the string "0".
     */
    public ProcessHandler launchOhosAppDebugger(
            @NotNull LaunchInfo currentLaunchInfo,
            @NotNull OhosClient client,
            @NotNull ProcessHandlerLaunchStatus launchStatus,
            @NotNull ProcessHandlerConsolePrinter printer
    ) {
        return launchDebugger(currentLaunchInfo, new HosCppClient(client), launchStatus, printer);
    }

    public ProcessHandler launchDebugger(
            @NotNull LaunchInfo launchInfo,
            @NotNull Client client,
            @NotNull ProcessHandlerLaunchStatus launchStatus,
            @NotNull ProcessHandlerConsolePrinter printer) {
        // Entry point for ddmlib Client devices; the debug port comes from the client's debugger
        // listen port.
        return launchDebugger(launchInfo, new HosCppClient(client), launchStatus, printer);
    }

    /**
     * Returns the new debug handler on success. It returns null after terminating the launch when
     * setup throws. It also returns null, without terminating anything, when the session is not an
     * XDebugSessionImpl.
     */
    @Nullable
    @SuppressWarnings("java:S2139")
    private ProcessHandler launchDebugger(
            @NotNull LaunchInfo launchInfo,
            @NotNull HosCppClient client,
            @NotNull ProcessHandlerLaunchStatus launchStatus,
            @NotNull ProcessHandlerConsolePrinter printer
    ) {
        // Timing statistics are reset on each launch, so recorded points are measured from this
        // start mark.
        StartUpTimeStatistics.setEnabled(true);
        StartUpTimeStatistics.reset();
        StartUpTimeStatistics.recordPoint("start C++ debug on HOS");
        // bind lifecycle of process between ohosHdc settings and its Hos debugger
        ProcessHandler oldProcessHandler = launchStatus.getProcessHandler();
        try {
            printer.stdout(System.lineSeparator() + "************** start cpp debugger process ****************");

            HosFilePathUtils.validateNativeDir(myModuleWrapper);
            // A listener with no session: when the old process ends, its handler is destroyed;
            // processWillTerminate does nothing because there is no session.
            oldProcessHandler.addProcessListener(new LaunchTerminatedProcessListener(null));

            // The library path may be null when the module has no native dir or the llvm folder is
            // absent.
            String serverPath = HosFilePathUtils.getServerInstallPath(myModuleWrapper);
            var connectionLauncher = CppDapConnectionUtils.createDapConnectionLauncher(
                    DEBUGGER_TYPE, serverPath, getDynamicLibPath());

            LldbServerStarter lldbServerStarter = new LldbServerStarter(client, myDebuggerState, printer, myModuleWrapper,
                    launchStatus);

            // The factory is only run later, by the session start utility, so the process class is
            // chosen at that time and not here.
            Function<XDebugSession, DapXDebugProcess<?, ?>> createProcessFunction = getCreateProcessFunction(connectionLauncher, lldbServerStarter, launchInfo, Integer.toString(client.getDebugPort()));
            var descriptor = myEnv.getContentToReuse();
            // Copies the original environment but swaps in this launch's executor and runner, and
            // passes along the content descriptor to reuse from the original environment.
            ExecutionEnvironment env =
                    new ExecutionEnvironmentBuilder(myEnv).executor(launchInfo.executor)
                                                          .runner(launchInfo.runner)
                                                          .contentToReuse(descriptor)
                                                          .build();
            XDebugSession initializedSession = getXDebugSession(env, HosFilePathUtils.getProject(myModuleWrapper), createProcessFunction);
            // Only XDebugSessionImpl exposes the run content descriptor and console that
            // getProcessHandler uses; any other session type falls through to the null return.
            if (initializedSession instanceof XDebugSessionImpl xDebugSession) {
                return getProcessHandler(launchStatus, oldProcessHandler, printer, env, xDebugSession);
            }
        } catch (Exception ex) {
            // The old process is stopped first; then the launch is marked terminated with the
            // exception message as the reason.
            doStopForError(oldProcessHandler);
            // already terminated, just return a null handler
            String reason = ExceptionUtils.getNonNullMsg(ex);
            return nullHandlerAndTerminate(launchStatus, reason);
        }
        // Reached only when the session is not an XDebugSessionImpl.
        return CodeCheckByPassUtils.getNull();
    }

    /**
     * In dual mode the session gets its own name, the run profile name plus "-Native" (for example
     * "entry" becomes "entry-Native"); otherwise the utility's default naming is used.
     */
    private XDebugSession getXDebugSession(final ExecutionEnvironment env, final Project project, final Function<XDebugSession, DapXDebugProcess<?, ?>> createProcessFunction) throws ExecutionException {
        XDebugSession initializedSession;
        if (this.isDual) {
            String name = env.getRunProfile().getName() + "-Native";
            initializedSession = XDebugSessionStartUtils.createXDebugSessionAndInit(project, name, env, createProcessFunction);
        } else {
            initializedSession = XDebugSessionStartUtils.createXDebugSessionAndInit(project, env, createProcessFunction);
        }
        return initializedSession;
    }

    /**
     * Resolves <nativeDir>/llvm/bin on Windows and <nativeDir>/llvm/lib elsewhere, for example
     * "/sdk/native" on Linux gives the canonical form of "/sdk/native/llvm/lib". Returns null when
     * the native dir is null or empty, when the folder does not exist, or when getting the
     * canonical path throws IOException.
     */
    @Nullable
    private String getDynamicLibPath() {
        String nativeDir = HosFilePathUtils.getNativeDir(myModuleWrapper);
        if (nativeDir == null || nativeDir.isEmpty()) {
            return CodeCheckByPassUtils.getNull();
        }
        String endPath = SystemUtils.IS_OS_WINDOWS ? "bin" : "lib";

        File dynamicLibFile;
        try {
            dynamicLibFile = Path.of(nativeDir, "llvm", endPath).toFile();
            if (dynamicLibFile.exists()) {
                return dynamicLibFile.getCanonicalPath();
            }
        } catch (IOException e) {
            //donothing, skip
            CodeCheckByPassUtils.doNothing();
        }
        return CodeCheckByPassUtils.getNull();
    }

    /**
     * The lambda reads getApiVersion() each time it runs. API version CONTAINER_API_VERSION (9)
     * gives a container process: HosContainerCppXDebugProcess, which also takes the launch type,
     * or DualContainerCppXDebugProcess in dual mode. Any other version builds a
     * JavaDebugAttachHandler and then picks a process by debugger type.
     */
    private Function<XDebugSession, DapXDebugProcess<?, ?>> getCreateProcessFunction(
            DapConnectionLauncher<DapFromServerService, CppIDebugProtocolServer, CppDapToServerService> connectionLauncher,
            LldbServerStarter lldbServerStarter,
            @NotNull LaunchInfo launchInfo,
            @NotNull String debugPort) {
        Function<XDebugSession, DapXDebugProcess<?, ?>> createProcessFunction =
                (xDebugSession) -> {
                    if (lldbServerStarter.getApiVersion() == HosConstants.CONTAINER_API_VERSION && !this.isDual) {
                        return new HosContainerCppXDebugProcess(xDebugSession, connectionLauncher, lldbServerStarter, this.launchType);
                    } else if (lldbServerStarter.getApiVersion() == HosConstants.CONTAINER_API_VERSION && this.isDual) {
                        return new DualContainerCppXDebugProcess(xDebugSession, connectionLauncher, lldbServerStarter);
                    } else {
                        // The attach handler gets the launch info, the client's debug port as a
                        // string and the new session.
                        JavaDebugAttachHandler javaDebugAttachHandler = new JavaDebugAttachHandler(launchInfo, debugPort, xDebugSession);
                        DualCppXDebugProcess dualDebugProcess = new DualCppXDebugProcess(xDebugSession, connectionLauncher, lldbServerStarter, javaDebugAttachHandler);
                        // With a DualHarmonyDebugger, the debugger builds the final process around
                        // the DualCppXDebugProcess; otherwise a HosNormalCppXDebugProcess is
                        // returned.
                        if (this.myDebugger instanceof DualHarmonyDebugger) {
                            return ((DualHarmonyDebugger)this.myDebugger).createDebugProcess(xDebugSession, dualDebugProcess, javaDebugAttachHandler);
                        } else {
                            return new HosNormalCppXDebugProcess(xDebugSession, connectionLauncher, lldbServerStarter, javaDebugAttachHandler);
                        }
                    }
                };
        return CodeCheckByPassUtils.cannotBeNull(createProcessFunction);
    }

    /**
     * Does nothing for a null handler or one already terminated or terminating. Otherwise it
     * detaches when the handler's default is detach, and destroys the process in all other cases.
     */
    private void doStopForError(ProcessHandler processHandler) {
        if (processHandler != null && !processHandler.isProcessTerminated() && !processHandler.isProcessTerminating()) {
            if (processHandler.detachIsDefault()) {
                processHandler.detachProcess();
            } else {
                processHandler.destroyProcess();
            }
        }
    }

    @Nullable    // 该函数固定返回null
    private ProcessHandler nullHandlerAndTerminate(ProcessHandlerLaunchStatus launchStatus, String reason) {
        // The reason string is passed on to the launch status, and true is passed with it as the
        // flag.
        launchStatus.terminateLaunch(reason, true);
        return CodeCheckByPassUtils.getNull();
    }

    /**
     * Moves the launch onto the debug session's handler. Returns null when the session has no run
     * content descriptor or the descriptor has no handler.
     */
    @Nullable
    private ProcessHandler getProcessHandler(
            @NotNull ProcessHandlerLaunchStatus launchStatus,
            ProcessHandler oldProcessHandler,
            @NotNull ProcessHandlerConsolePrinter printer,
            ExecutionEnvironment env,
            XDebugSessionImpl xDebugSession) {
        // Optional.of is safe here because the pattern match in the caller guarantees a non-null
        // session.
        Optional<RunContentDescriptor> descriptorRef = Optional.of(xDebugSession).map(XDebugSessionImpl::getRunContentDescriptor);
        Optional<ProcessHandler> processHandlerRef = descriptorRef.map(RunContentDescriptor::getProcessHandler);
        if (processHandlerRef.isEmpty()) {
            return CodeCheckByPassUtils.getNull();
        }
        ProcessHandler debugProcessHandler = processHandlerRef.get();
        // With a session present, this listener stops the session when the debug process is about
        // to end, and destroys the handler once it has ended.
        debugProcessHandler.addProcessListener(new LaunchTerminatedProcessListener(xDebugSession));

        // Session info is carried over from the old handler when it has some; otherwise it is
        // built from the environment's run profile, executor and target.
        var oldInfo = oldProcessHandler.getUserData(AndroidSessionInfo.KEY);
        if (oldInfo != null) {
            AndroidSessionInfo.create(debugProcessHandler, oldInfo.getDescriptor(),
                    oldInfo.getRunConfiguration(), oldInfo.getExecutorId(), oldInfo.getExecutorActionName(),
                    oldInfo.getExecutionTarget());
        } else {
            RunProfile runProfile = env.getRunProfile();
            // A run profile that is not a RunConfiguration is stored as a null configuration.
            RunConfiguration runConfiguration = runProfile instanceof RunConfiguration ?
                    (RunConfiguration)runProfile : null;
            Executor executor = env.getExecutor();
            AndroidSessionInfo.create(debugProcessHandler, descriptorRef.get(), runConfiguration,
                    executor.getId(), executor.getActionName(), env.getExecutionTarget());
        }

        // update common launch status & printer about new process handler
        // since it's now a different ref
        launchStatus.setProcessHandler(debugProcessHandler);
        // The launch status and printer must point at the new handler, or later output and
        // termination would go to the detached one.
        printer.setProcessHandler(debugProcessHandler);
        // The session console is attached to the new handler.
        xDebugSession.getConsoleView().attachToProcess(debugProcessHandler);
        // detach the old process handler and let debugger handles its whole lifecycle
        if (!this.isDual) {
            // The listener is added before detachProcess so that it receives the termination event
            // that detaching sends. In dual mode the old handler stays attached, and none of this
            // runs.
            oldProcessHandler.addProcessListener(new MyProcessAdapter(xDebugSession, oldProcessHandler, debugProcessHandler));
            oldProcessHandler.detachProcess();
        }
        return debugProcessHandler;
    }

    /**
     * Runs once the old launch handler has ended. It copies that launch's console text into the
     * debug handler, then shows the session tab.
     */
    private static class MyProcessAdapter extends ProcessAdapter {
        private final XDebugSessionImpl xDebugSession;

        private final ProcessHandler oldProcessHandler;

        private final ProcessHandler debugProcessHandler;

        private MyProcessAdapter(XDebugSessionImpl xDebugSession, ProcessHandler oldProcessHandler,
                                 ProcessHandler debugProcessHandler) {
            this.xDebugSession = xDebugSession;
            this.oldProcessHandler = oldProcessHandler;
            this.debugProcessHandler = debugProcessHandler;
        }

        @Override
        public void processTerminated(@NotNull ProcessEvent event) {
            // Removes itself first, so its work is done only once for this handler.
            oldProcessHandler.removeProcessListener(this);

            // copy the text to the debug console
            OpenHarmonyProcessText oldText = OpenHarmonyProcessText.get(oldProcessHandler);
            // Text is copied only when the old handler has recorded some.
            if (oldText != null) {
                oldText.printTo(debugProcessHandler);
            }

            // clean up run window / focus
            ApplicationManager.getApplication().invokeLater(
                    () -> {
                        // Runs later on the application's UI thread; startNotify is called only if
                        // the debug handler has not already been started, which avoids a second
                        // start notification.
                        xDebugSession.showSessionTab();
                        if (!debugProcessHandler.isStartNotified()) {
                            debugProcessHandler.startNotify();
                        }
                    });
        }
    }

    /**
     * Ties a handler's end to cleanup: when the process has terminated, its handler is destroyed;
     * before it ends, the session is stopped if one was given.
     */
    private static class LaunchTerminatedProcessListener extends ProcessAdapter {
        private final Optional<XDebugSession> mySession;

        LaunchTerminatedProcessListener(@Nullable XDebugSession session) {
            // A null session becomes an empty Optional, so processWillTerminate has nothing to
            // stop.
            mySession = Optional.ofNullable(session);
        }

        @Override
        public void processTerminated(@NotNull ProcessEvent event) {
            event.getProcessHandler().destroyProcess();
        }

        @Override
        public void processWillTerminate(@NotNull ProcessEvent event, boolean willBeDestroyed) {
            mySession.ifPresent(XDebugSession::stop);
        }
    }

    @Override
    public String toString() {
        return super.toString();
    }
}
