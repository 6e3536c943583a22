/*
 * Starts a JS debugging run on top of an application process that is already launched. The public
 * execute records the launch status and package. The private execute then attaches a cleanup
 * listener to the launch's process handler and prepares a launcher in a background progress task.
 * On the UI thread it either starts that launcher directly (run executor or connect-server
 * launcher) or opens a debug session tab. Creating a session wires up device and JS client change
 * listeners and a timing listener. It also copies the launch console text into the debug process
 * and moves cleanup over to the new process handler.
 */
package com.huawei.deveco.ace.debug.run;

import com.huawei.ace.lsp.JavaScriptDebuggerEditorsProvider;
import com.huawei.dap.debug.DAPXDebugProcess;
import com.huawei.dap.debug.EditorsProviderFactory;
import com.huawei.dap.debug.breakpoints.DAPBreakpointManager;
import com.huawei.dap.framework.DSPClient;
import com.huawei.dap.framework.DebugLauncherBase;
import com.huawei.dap.util.LogUtil;
import com.huawei.dap.util.ProcessHandlerConsolePrinter;
import com.huawei.deveco.ace.debug.breakpoint.AceLineBreakpointType;
import com.huawei.deveco.ace.debug.psi.JavaScriptPsiHelper;
import com.huawei.deveco.ace.debug.run.launcher.ConnectServerLauncher;
import com.huawei.deveco.ace.debug.run.test.TestDebugProcess;
import com.huawei.deveco.ace.debug.utils.AceConstants;
import com.huawei.deveco.ace.debug.utils.UpdateWatchesUtil;
import com.huawei.deveco.hdclib.ohos.devices.DebugClient;
import com.huawei.deveco.hdclib.ohos.devices.DebugClientData;
import com.huawei.deveco.hdclib.ohos.devices.Devices;
import com.huawei.deveco.hdclib.ohos.hdc.HarmonyDebugConnector;
import com.huawei.deveco.ohos.debugcommon.debugger.DebugType;
import com.huawei.deveco.ohos.debugcommon.debugger.DebuggerState;
import com.huawei.deveco.ohos.debugcommon.module.ModuleWrapper;
import com.huawei.deveco.ohos.debugcommon.processhandler.DebugSessionManager;
import com.huawei.deveco.ohos.debugcommon.processhandler.OpenHarmonyLaunchStatus;
import com.huawei.deveco.ohos.debugcommon.processhandler.OpenHarmonyProcessText;
import com.huawei.deveco.panda.util.PandaConstants;
import com.intellij.execution.ExecutionException;
import com.intellij.execution.Executor;
import com.intellij.execution.executors.DefaultRunExecutor;
import com.intellij.execution.process.ProcessAdapter;
import com.intellij.execution.process.ProcessEvent;
import com.intellij.execution.process.ProcessHandler;
import com.intellij.execution.runners.ExecutionEnvironment;
import com.intellij.execution.ui.RunContentDescriptor;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.fileEditor.FileDocumentManager;
import com.intellij.openapi.progress.ProgressManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.xdebugger.XDebugProcess;
import com.intellij.xdebugger.XDebugSession;
import com.intellij.xdebugger.XDebuggerManager;
import com.intellij.xdebugger.impl.XDebugSessionImpl;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.concurrency.AsyncPromise;
import org.jetbrains.concurrency.Promise;

public class AceProgramRunner {
    private static final Logger LOG = Logger.getInstance(AceProgramRunner.class);

    /**
     * Set from outside. Its value at the moment execute runs is the one given to the first cleanup
     * listener. The prepared launcher is passed separately into session creation.
     */
    private DebugLauncherBase launcher;
    @NotNull
    private final ProcessHandlerConsolePrinter consolePrinter = new ProcessHandlerConsolePrinter();
    private boolean isOhosTest;
    private boolean isJsAttach;
    private boolean isDual;
    /**
     * The launch handler recorded by execute. handleJsDebugChanged also hands it to the JS client
     * change listener.
     */
    private ProcessHandler oldProcessHandler;
    private String variant = "";
    @Nullable
    private OpenHarmonyLaunchStatus launchStatus;
    @Nullable
    private String packageName;
    private final ModuleWrapper moduleWrapper;
    /**
     * Holds only sessions that addDebugSession managed to register. Every AceProcessListener
     * shares this list by reference and empties it on termination.
     */
    private final List<XDebugSession> sessionList = new ArrayList<>();
    private final ExecutionEnvironment environment;
    private final DebugClient openClient;
    private final DebuggerState state;
    private final String deviceType;
    private boolean isEts;
    /**
     * Handed to each AceProcessListener, which resets it to false when it disposes a running
     * connect-server launcher. Nothing in this class sets it.
     */
    private final AtomicBoolean mutiTab = new AtomicBoolean(false);

    public AceProgramRunner(ExecutionEnvironment environment, DebugClient openClient,
        DebuggerState state, String deviceType) {
        this.environment = environment;
        this.openClient = openClient;
        this.state = state;
        this.deviceType = deviceType;
        // The module wrapper is read from the state once and used later for watch handling in
        // createDebugProcess.
        this.moduleWrapper = state.getModuleWrapper();
    }

    /**
     * Chains to the base constructor. isOhosTest selects TestDebugProcess in createDebugProcess
     * and is passed on to the JS client change listener.
     */
    public AceProgramRunner(ExecutionEnvironment environment, DebugClient openClient,
        DebuggerState state, String deviceType, boolean isOhosTest) {
        this(environment, openClient, state, deviceType);
        this.isOhosTest = isOhosTest;
    }

    /**
     * Within this class, isDual is only passed to the session listener, where it picks the launch
     * trace label.
     */
    public AceProgramRunner(boolean isDual, ExecutionEnvironment environment, DebugClient openClient,
        DebuggerState state, String deviceType) {
        this(environment, openClient, state, deviceType);
        this.isDual = isDual;
    }

    public DebugLauncherBase getLauncher() {
        return launcher;
    }

    public void setLauncher(DebugLauncherBase launcher) {
        this.launcher = launcher;
    }

    public ProcessHandlerConsolePrinter getConsolePrinter() {
        return consolePrinter;
    }

    public boolean isOhosTest() {
        return isOhosTest;
    }

    public void setOhosTest(boolean ohosTest) {
        isOhosTest = ohosTest;
    }

    public boolean isDual() {
        return isDual;
    }

    public void setDual(boolean dual) {
        isDual = dual;
    }

    public ProcessHandler getOldProcessHandler() {
        return oldProcessHandler;
    }

    public void setOldProcessHandler(ProcessHandler oldProcessHandler) {
        this.oldProcessHandler = oldProcessHandler;
    }

    public OpenHarmonyLaunchStatus getLaunchStatus() {
        return launchStatus;
    }

    public void setLaunchStatus(OpenHarmonyLaunchStatus launchStatus) {
        this.launchStatus = launchStatus;
    }

    public List<XDebugSession> getSessionList() {
        return sessionList;
    }

    public ExecutionEnvironment getEnvironment() {
        return environment;
    }

    public DebugClient getOpenClient() {
        return openClient;
    }

    public DebuggerState getState() {
        return state;
    }

    public String getDeviceType() {
        return deviceType;
    }

    public String getPackageName() {
        return packageName;
    }

    public AtomicBoolean getMutiTab() {
        return mutiTab;
    }

    public boolean isJsAttach() {
        return isJsAttach;
    }

    public void setJsAttach(boolean isJsAttach) {
        this.isJsAttach = isJsAttach;
    }

    public String getVariant() {
        return variant;
    }

    public boolean isIsEts() {
        return isEts;
    }

    public void setEts(boolean ets) {
        isEts = ets;
    }

    public Promise<RunContentDescriptor> execute(OpenHarmonyLaunchStatus launchStatus, String packageName) {
        this.launchStatus = launchStatus;
        this.packageName = packageName;
        // A terminated launch gets a promise that is never completed, so callers waiting on it
        // receive neither a result nor an error.
        if (launchStatus.isLaunchTerminated()) {
            return new AsyncPromise<>();
        }
        return execute(launchStatus.getProcessHandler(), packageName);
    }

    private Promise<RunContentDescriptor> execute(ProcessHandler oldProcessHandler, String packageName) {
        // Runs first so each launch starts from the same static port default. The value is a
        // static shared by all code in the process, whatever a previous run left there.
        resetPort();
        AsyncPromise<RunContentDescriptor> promise = new AsyncPromise<>();
        this.oldProcessHandler = oldProcessHandler;
        // Registered before preparation, so sessions are still cleaned up if the launch process
        // ends while the launcher is being prepared.
        AceProcessListener aceProcessListener = new AceProcessListener(oldProcessHandler, sessionList, environment, mutiTab);
        aceProcessListener.setLauncher(launcher);
        oldProcessHandler.addProcessListener(aceProcessListener);
        consolePrinter.setProcessHandler(oldProcessHandler);

        // Taken before preparation, so the launch time traced at the first pause also covers
        // launcher preparation and session creation.
        long startTime = System.currentTimeMillis();
        Promise<DebugLauncherBase> preparePromise = prepareLauncher();
        preparePromise
            .then(result -> {
                // invokeAndWait blocks the promise callback until the UI work finishes, so the
                // session exists, or the error is set, before then returns.
                ApplicationManager.getApplication().invokeAndWait(() -> {
                    Executor executor = environment.getExecutor();
                    if (executor instanceof DefaultRunExecutor) {
                        consolePrinter.setProcessHandler(oldProcessHandler);
                        DSPClient dspClient = result.getDspClient();
                        // This branch creates no debug session, so every DSP message is printed to
                        // the launch console through the tracer. The lambda's null is just the
                        // callback's return value.
                        dspClient.setMessageTracer(messageResult -> {
                            LogUtil.INSTANCE.printMessage(messageResult, consolePrinter, result);
                            return null;
                        });
                        // In this branch, and for a connect-server launcher, the returned promise
                        // is never completed. Only session creation completes it.
                        result.start();
                    } else {
                        // A connect-server launcher is started without a session tab, so the
                        // returned promise stays pending here as well.
                        if (result instanceof ConnectServerLauncher) {
                            result.start();
                        } else {
                            XDebugSession session = createDebugSession(result, oldProcessHandler, startTime, packageName);
                            if (null == session) {
                                // Session creation failed; the promise is rejected.
                                promise.setError("The debug session tab page could not be created.");
                                return;
                            }
                            promise.setResult(session.getRunContentDescriptor());
                        }
                    }
                });
                return null;
            })
            .onError(throwable -> {
                // Errors are logged and the returned promise is rejected.
                LOG.error(throwable.getMessage(), throwable);
                promise.setError(throwable);
            });
        return promise;
    }

    /**
     * Returns null when the IDE fails to start the session; the caller turns that null into a
     * rejected promise.
     */
    @Nullable
    private XDebugSession createDebugSession(DebugLauncherBase launcher, ProcessHandler oldProcessHandler, long startTime, String packageName) {
        FileDocumentManager.getInstance().saveAllDocuments();
        RunContentDescriptor runContentDescriptor = environment.getContentToReuse();
        // Detaching stops the run from tracking the launch handler without destroying the app
        // process. The launch handler's text is copied into the debug process further below.
        oldProcessHandler.detachProcess();
        String displayName = environment.getRunProfile().getName();
        XDebugProcessStarterImpl xDebugProcessStarter = new XDebugProcessStarterImpl(launcher, this);
        try {
            // The starter receives this runner and the prepared launcher. If there is a content
            // descriptor to reuse, the new tab takes its place.
            XDebugSession session = XDebuggerManager.getInstance(environment.getProject())
                .startSessionAndShowTab(displayName, AceConstants.SINGLE_DEVICE, runContentDescriptor, false,
                    xDebugProcessStarter);
            DeviceChangeListenerImpl deviceChangeListenerImpl = new DeviceChangeListenerImpl(session);
            deviceChangeListenerImpl.setDebugLauncherBase(launcher);
            deviceChangeListenerImpl.setOpenClient(openClient);
            deviceChangeListenerImpl.setProcessHandler(oldProcessHandler);
            HarmonyDebugConnector.addDeviceChangeListener(deviceChangeListenerImpl);

            // A fresh flag for each session, so only this session's first pause reports the launch
            // time.
            AtomicBoolean paused = new AtomicBoolean();
            AceDebugSessionListener aceDebugSessionListener = new AceDebugSessionListener(deviceChangeListenerImpl,
                paused, startTime, isDual, isEts, deviceType, packageName);
            session.addSessionListener(aceDebugSessionListener);
            // Every new session starts with breakpoints unmuted, whatever state an earlier session
            // left.
            session.setBreakpointMuted(false);

            XDebugProcess debugProcess = session.getDebugProcess();
            // Only a DAP process gets an explicit start here, and it happens before the launcher
            // itself starts.
            if (debugProcess instanceof DAPXDebugProcess) {
                ((DAPXDebugProcess) debugProcess).start();
            }
            launcher.start();
            // Registration must come before updateProcessHandler, so the new handler's cleanup
            // listener finds this session in the shared list.
            addDebugSession(openClient, session);
            // Launch output collected so far is replayed into the debug process console, so the
            // new tab shows it from the beginning.
            ProcessHandler newProcessHandler = debugProcess.getProcessHandler();
            OpenHarmonyProcessText oldText = OpenHarmonyProcessText.get(oldProcessHandler);
            if (null != oldText) {
                oldText.printTo(newProcessHandler);
            }
            handleJsDebugChanged(session, launcher);
            updateProcessHandler(session, oldProcessHandler, consolePrinter);
            return session;
        } catch (ExecutionException e) {
            LOG.warn("An exception occurs when the session tab page is created.", e);
        }
        return null;
    }

    /**
     * Moves console output and cleanup from the launch handler to the debug process handler. When
     * the launch handler terminates, its text is replayed into the debug console and the session
     * tab is shown again.
     */
    private void updateProcessHandler(XDebugSession session, ProcessHandler oldProcessHandler, ProcessHandlerConsolePrinter consolePrinter) {
        XDebugProcess debugProcess = session.getDebugProcess();
        ProcessHandler newProcessHandler = debugProcess.getProcessHandler();
        ProcessAdapter processAdapter = new ProcessAdapter() {
            @Override
            public void processTerminated(@NotNull ProcessEvent event) {
                // The anonymous listener removes itself first, so its work runs at most once.
                oldProcessHandler.removeProcessListener(this);
                OpenHarmonyProcessText oldText = OpenHarmonyProcessText.get(
                    oldProcessHandler);
                if (null != oldText) {
                    oldText.printTo(newProcessHandler);
                }
                // Showing the tab is UI work, so it is posted to the UI thread instead of running
                // on the handler's callback thread.
                ApplicationManager.getApplication().invokeLater(() -> {
                    if (session instanceof XDebugSessionImpl) {
                        ((XDebugSessionImpl) session).showSessionTab();
                    }
                });
            }
        };
        oldProcessHandler.addProcessListener(processAdapter);
        // A second cleanup listener on the new handler shares the same session list and flag, so
        // whichever handler finishes termination first clears the sessions.
        AceProcessListener aceProcessListener = new AceProcessListener(newProcessHandler, sessionList, environment, mutiTab);
        aceProcessListener.setLauncher(launcher);
        newProcessHandler.addProcessListener(aceProcessListener);
        consolePrinter.setProcessHandler(newProcessHandler);
    }

    private void resetPort() {
        // The assignment writes a static field, so it changes the default for any code that reads
        // it afterwards.
        PandaConstants.DEFAULT_WS_PANDA_PORT = 15038;
    }

    /**
     * The promise is handed to PrepareLauncherTask together with this runner. Nothing else in this
     * class completes it, so its outcome depends on that task.
     */
    private Promise<DebugLauncherBase> prepareLauncher() {
        AsyncPromise<DebugLauncherBase> promise = new AsyncPromise<>();
        Project project = environment.getProject();
        String title = "Preparing launcher…";
        PrepareLauncherTask prepareLauncherTask = new PrepareLauncherTask(project, title, this, promise);
        ProgressManager.getInstance().run(prepareLauncherTask);
        return promise;
    }

    /**
     * Passes both the runner's launcher field and the launcher used for the session, which need
     * not be the same object, along with the recorded launch handler.
     */
    public void handleJsDebugChanged(XDebugSession session, DebugLauncherBase launcher) {
        JsDebugClientChangeListener jsDebugClientChangeListener = new JsDebugClientChangeListener(getLauncher(),
            isOhosTest(), launcher, session);
        jsDebugClientChangeListener.setOpenClient(openClient);
        jsDebugClientChangeListener.setOldProcessHandler(oldProcessHandler);
        HarmonyDebugConnector.addJsDebugClientChangeListener(jsDebugClientChangeListener);
    }

    /**
     * Watch handling runs before the debug process exists and uses the module wrapper taken from
     * the debugger state. Breakpoints are limited to AceLineBreakpointType.
     */
    public XDebugProcess createDebugProcess(XDebugSession session, DebugLauncherBase launcher) {
        UpdateWatchesUtil.updateWatchesFromOldDataSession(moduleWrapper, session);
        UpdateWatchesUtil.saveWatches(moduleWrapper, session);
        session.setPauseActionSupported(true);
        DAPBreakpointManager breakpointManager = new DAPBreakpointManager(new Class[]{AceLineBreakpointType.class});
        EditorsProviderFactory editorsProvider = JavaScriptDebuggerEditorsProvider::new;
        DAPXDebugProcess dapxDebugProcess;
        // Test runs get TestDebugProcess, which is the only variant that also receives the
        // execution environment.
        if (isOhosTest) {
            dapxDebugProcess = new TestDebugProcess(session, launcher.getDspClient(), launcher, breakpointManager,
                editorsProvider, consolePrinter, environment);
        } else {
            dapxDebugProcess = new DAPXDebugProcess(session, launcher.getDspClient(), launcher,
                breakpointManager, editorsProvider, consolePrinter);
        }
        // Both process variants get the same PSI helper, bound to the session's project.
        dapxDebugProcess.setPsiHelper(new JavaScriptPsiHelper(session.getProject()));
        return dapxDebugProcess;
    }

    /**
     * Returns quietly when the client, device or client data is missing; it logs a warning, and
     * the session is neither registered nor tracked for cleanup.
     */
    public void addDebugSession(DebugClient client, XDebugSession session) {
        if (null == client) {
            LOG.warn("AceProgramRunner#addDebugSession info: openClient is null");
            return;
        }
        Devices device = client.getDevice();
        if (null == device) {
            LOG.warn("AceProgramRunner#addDebugSession info: device is null");
            return;
        }
        DebugClientData clientData = client.getClientData();
        if (null == clientData) {
            LOG.warn("AceProgramRunner#addDebugSession info: clientData is null");
            return;
        }
        String clientDataPid = clientData.getPid();
        String serialNumber = device.getSerialNumber();
        // An empty pid or serial number skips registration without any log message, so the session
        // never reaches sessionList.
        if (StringUtil.isNotEmpty(clientDataPid) && StringUtil.isNotEmpty(serialNumber)) {
            // Registered as a JS debug session keyed by serial number and pid. Adding it to
            // sessionList lets the cleanup listeners unregister it when a handler terminates.
            DebugSessionManager.addDebugSession(session, serialNumber, clientDataPid, DebugType.JS_DEBUG_TYPE.getDebugType());
            sessionList.add(session);
        }
    }

}
