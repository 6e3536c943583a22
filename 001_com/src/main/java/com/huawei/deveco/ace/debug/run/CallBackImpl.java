/*
 * Opens an IntelliJ debug session tab for each debug instance a launcher reports, then wires that
 * session into the surrounding runner. The console printer, environment, debugger state, tab flag,
 * device client and session list come from the runner at construction. The previous process
 * handler arrives separately through its setter and must be set before callBack runs; otherwise
 * the console replay and the process listener are skipped. After the session starts, device-change
 * and session listeners are registered first, then the session is mapped to the client, the
 * earlier console text is replayed, and JS-client and process-termination handling is attached.
 */
package com.huawei.deveco.ace.debug.run;

import com.huawei.dap.framework.DebugLauncherBase;
import com.huawei.dap.util.ProcessHandlerConsolePrinter;
import com.huawei.deveco.ace.debug.run.launcher.PandaLauncher;
import com.huawei.deveco.ace.debug.server.message.CallBack;
import com.huawei.deveco.ace.debug.utils.AceConstants;
import com.huawei.deveco.hdclib.ohos.devices.DebugClient;
import com.huawei.deveco.hdclib.ohos.hdc.HarmonyDebugConnector;
import com.huawei.deveco.ohos.debugcommon.debugger.DebuggerState;
import com.huawei.deveco.ohos.debugcommon.module.ModuleWrapper;
import com.huawei.deveco.ohos.debugcommon.processhandler.OpenHarmonyProcessText;
import com.huawei.deveco.sourcemap.util.ProjectUtils;
import com.intellij.execution.ExecutionException;
import com.intellij.execution.process.ProcessHandler;
import com.intellij.execution.runners.ExecutionEnvironment;
import com.intellij.execution.ui.RunContentDescriptor;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.project.Project;
import com.intellij.xdebugger.XDebugProcess;
import com.intellij.xdebugger.XDebugSession;
import com.intellij.xdebugger.XDebuggerManager;

import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Debugging start callback
 */
public class CallBackImpl implements CallBack {
    private static final Logger LOG = Logger.getInstance(CallBackImpl.class);
    private final ProcessHandlerConsolePrinter consolePrinter;
    private final ExecutionEnvironment environment;
    private final DebuggerState state;
    /**
     * Shared with the runner; callBack passes its old value to startSessionAndShowTab and then
     * sets it to true, so every later instance sees true.
     */
    private final AtomicBoolean mutiTab;
    private final Project project;
    private final DebugClient client;
    private final List<XDebugSession> sessionList;
    /**
     * Stays null unless setOldProcessHandler is called, and in that case handleChangeEvent returns
     * before the replay, JS-client handling and process listener.
     */
    private ProcessHandler oldProcessHandler;
    private final AceProgramRunner aceProgramRunner;

    /**
     * Gets callback instance.
     *
     * @param aceProgramRunner aceProgramRunner
     */
    public CallBackImpl(AceProgramRunner aceProgramRunner) {
        consolePrinter = aceProgramRunner.getConsolePrinter();
        environment = aceProgramRunner.getEnvironment();
        state = aceProgramRunner.getState();
        mutiTab = aceProgramRunner.getMutiTab();
        project = aceProgramRunner.getEnvironment().getProject();
        client = aceProgramRunner.getOpenClient();
        sessionList = aceProgramRunner.getSessionList();
        this.aceProgramRunner = aceProgramRunner;
    }

    /**
     * Get old ProcessHandler
     *
     * @return ProcessHandler
     */
    public ProcessHandler getOldProcessHandler() {
        return oldProcessHandler;
    }

    /**
     * Set old ProcessHandler
     *
     * @param oldProcessHandler oldProcessHandler
     */
    public void setOldProcessHandler(ProcessHandler oldProcessHandler) {
        this.oldProcessHandler = oldProcessHandler;
    }

    /**
     * Starts a debug session for the instance and shows its tab
     *
     * @param debugLauncherBase debugLauncherBase
     * @param instanceName instanceName
     * @param startTime startTime
     * @return debug session, or null if the tab could not be opened
     */
    @Nullable
    @Override
    public XDebugSession callBack(@NotNull DebugLauncherBase debugLauncherBase, @NotNull String instanceName,
            long startTime) {
        // Points the outer console printer back at the previous handler before the new session
        // exists; a Panda launcher's own printer is moved to the new handler later in
        // handleChangeEvent.
        consolePrinter.setProcessHandler(oldProcessHandler);
        RunContentDescriptor runContentDescriptor = environment.getContentToReuse();
        //Set the tab name
        ModuleWrapper moduleWrapper = state.getModuleWrapper();
        // The tab is named module plus instance in parentheses, for example module "entry" and
        // instance "ability2" give "entry(ability2)".
        String displayName = ProjectUtils.getModuleName(moduleWrapper) + "(" + instanceName + ")";

        // start debug and open debug window
        XDebugProcessStarterImpl xDebugProcessStarter = new XDebugProcessStarterImpl(debugLauncherBase,
            aceProgramRunner);
        try {
            // With a flag that starts false, the first instance gets false here and the second and
            // later instances get true, because getAndSet returns the previous value.
            XDebugSession instanceSession = XDebuggerManager.getInstance(project)
                .startSessionAndShowTab(displayName, AceConstants.SINGLE_DEVICE, runContentDescriptor, mutiTab.getAndSet(true), xDebugProcessStarter);
            // Listeners are attached before handleChangeEvent, so device and session tracking
            // exist even when handleChangeEvent returns early on a null check.
            addSessionListener(debugLauncherBase, startTime, instanceSession);
            handleChangeEvent(debugLauncherBase, instanceSession);
            return instanceSession;
        } catch (ExecutionException exception) {
            // A failure to create the tab is logged at info level and reported to the caller as a
            // null session rather than thrown.
            LOG.info("Failed to open the session tab window.", exception);
            return null;
        }
    }
    /**
     * Each null check here returns early and skips every later step, so the order matters: client
     * mapping first, then the Panda printer, then the replay and listeners.
     */
    private void handleChangeEvent(@NotNull DebugLauncherBase debugLauncherBase, XDebugSession instanceSession) {
        // map relationship between sessions and clients
        aceProgramRunner.addDebugSession(client, instanceSession);

        XDebugProcess debugProcess = instanceSession.getDebugProcess();
        ProcessHandler newProcessHandler = debugProcess.getProcessHandler();
        // Only a PandaLauncher carries its own console printer, which must now write to the new
        // session's handler; other launchers skip this step.
        if (debugLauncherBase instanceof PandaLauncher pandaLauncher) {
            ProcessHandlerConsolePrinter pandaConsolePrinter = pandaLauncher.getConsolePrinter();
            if (null == pandaConsolePrinter) {
                LOG.info("CallBackImpl#callBack error: pandaConsolePrinter is null");
                return;
            }
            pandaConsolePrinter.setProcessHandler(newProcessHandler);
        }

        //Print old content to new console window
        if (null == oldProcessHandler) {
            LOG.info("CallBackImpl#callBack error: oldProcessHandler is null");
            return;
        }
        // The text recorded for the old handler is printed into the new handler, so the new debug
        // tab starts with the earlier console output; missing text is only logged.
        OpenHarmonyProcessText oldText = OpenHarmonyProcessText.get(oldProcessHandler);
        if (null == oldText) {
            LOG.info("oldText is null");
        } else {
            oldText.printTo(newProcessHandler);
        }

        //If it is the same process debugging, do not listen for the JS debug client changes event.
        aceProgramRunner.handleJsDebugChanged(instanceSession, debugLauncherBase);

        // The process listener gets the shared session list and tab flag, plus the runner's
        // current launcher rather than the launcher passed to this callback.
        AceProcessListener aceProcessListener = new AceProcessListener(newProcessHandler, sessionList, environment,
                mutiTab);
        aceProcessListener.setLauncher(aceProgramRunner.getLauncher());
        newProcessHandler.addProcessListener(aceProcessListener);
    }

    private void addSessionListener(@NotNull DebugLauncherBase debugLauncherBase, long startTime,
        XDebugSession instanceSession) {
        //Listen whether the device is online or offline
        DeviceChangeListenerImpl deviceChangeListenerImpl = new DeviceChangeListenerImpl(instanceSession);
        deviceChangeListenerImpl.setDebugLauncherBase(debugLauncherBase);
        deviceChangeListenerImpl.setOpenClient(client);
        // The device listener receives the old handler, not the new session's one, and detaches it
        // if the debugged device goes offline under a ConnectServerLauncher.
        deviceChangeListenerImpl.setProcessHandler(oldProcessHandler);
        HarmonyDebugConnector.addDeviceChangeListener(deviceChangeListenerImpl);

        // Logs are printed when the user stops debugging
        // Sign of whether a session has been paused
        AtomicBoolean paused = new AtomicBoolean();
        AceDebugSessionListener aceDebugSessionListener = new AceDebugSessionListener(deviceChangeListenerImpl, paused, startTime,
            aceProgramRunner.isDual(), aceProgramRunner.isIsEts(), aceProgramRunner.getDeviceType(), aceProgramRunner.getPackageName());
        instanceSession.addSessionListener(aceDebugSessionListener);
    }
}
