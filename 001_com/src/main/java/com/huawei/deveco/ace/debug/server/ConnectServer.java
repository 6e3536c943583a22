/*
 * Connects a connection-server session to per-instance debug sessions. start registers a listener
 * and sends a "connected" message. The listener then acts on "addInstance" and "destroyInstance"
 * messages. On add, it builds launcher parameters for the instance id and creates a PandaLauncher
 * in a background task. Then, on the UI thread, it asks the callback for a session, restores
 * watches, starts the DAP process and the launcher, and records the session and launcher under the
 * id. On destroy, it removes that record and tears down the session's run content. The map and
 * lock are static and shared by every ConnectServer, while the instance counter belongs to each
 * server.
 */
package com.huawei.deveco.ace.debug.server;

import com.alibaba.fastjson.JSONObject;
import com.huawei.dap.debug.DAPXDebugProcess;
import com.huawei.dap.framework.DAPServerBase;
import com.huawei.dap.framework.DebugLauncherBase;
import com.huawei.dap.framework.LauncherParamBase;
import com.huawei.dap.util.ProcessHandlerConsolePrinter;
import com.huawei.deveco.ace.debug.connectserver.ConnectServerSession;
import com.huawei.deveco.ace.debug.connectserver.IMessageListener;
import com.huawei.deveco.ace.debug.run.launcher.PandaLauncher;
import com.huawei.deveco.ace.debug.server.message.CallBack;
import com.huawei.deveco.ace.debug.utils.AceDebuggerBundle;
import com.huawei.deveco.ace.debug.utils.UpdateWatchesUtil;
import com.huawei.deveco.hdclib.ohos.devices.DebugClient;
import com.huawei.deveco.ohos.debugcommon.module.ModuleWrapper;
import com.huawei.deveco.panda.config.PandaLauncherParam;
import com.huawei.deveco.panda.config.StandardPandaLauncherParam;
import com.huawei.deveco.panda.util.PandaConstants;
import com.huawei.deveco.sourcemap.util.ProjectUtils;
import com.intellij.execution.executors.DefaultDebugExecutor;
import com.intellij.execution.ui.RunContentDescriptor;
import com.intellij.execution.ui.RunContentManager;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.progress.ProgressIndicator;
import com.intellij.openapi.progress.ProgressManager;
import com.intellij.openapi.progress.Task;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Pair;
import com.intellij.xdebugger.XDebugProcess;
import com.intellij.xdebugger.XDebugSession;
import com.intellij.xdebugger.impl.XDebugSessionImpl;
import com.intellij.xdebugger.impl.ui.XDebugSessionTab;

import java.io.IOException;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import org.apache.commons.lang.StringUtils;
import org.eclipse.lsp4j.debug.Capabilities;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.concurrency.AsyncPromise;

public class ConnectServer extends DAPServerBase {

    private static final Logger LOG = Logger.getInstance(ConnectServer.class);
    /**
     * Checked before each "addInstance". Once instanceNumber reaches this value, further adds are
     * refused and an error notification is shown.
     */
    private static final int MAX_INSTANCE_SIZE = 50;
    /**
     * An id of "0" is turned into the empty string in both the add and destroy handlers, so both
     * use the same map key.
     */
    private static final String DEFAULT_INSTANCE_ID = "0";
    private static final String INSTANCE_ID = "instanceId";
    private static final String CONNECTED = "{\"type\":\"connected\"}";
    /**
     * Static, so entries from every ConnectServer share one table keyed by instance id. Entries
     * are put on the UI thread after a launcher starts and removed by the destroy handler.
     */
    private static final ConcurrentHashMap<String, Pair<XDebugSession, DebugLauncherBase>> concurrentMap =
            new ConcurrentHashMap<>();
    /**
     * Static lock that serializes building launcher parameters and writing the global
     * DEFAULT_WS_PANDA_PORT across all servers.
     */
    private static final Lock lock = new ReentrantLock();
    private final ModuleWrapper module;
    private final Project currentProject;
    private final DebugClient client;
    private final LauncherParamBase launcherParam;
    private final ProcessHandlerConsolePrinter consolePrinter;
    /**
     * Raised on each accepted add, lowered on each destroy message, and compared only against
     * MAX_INSTANCE_SIZE.
     */
    private int instanceNumber = 0;
    /**
     * Assigned in start. The add path creates no session while it is null.
     */
    private CallBack callBack;
    private InstanceEventHandler messageHandler;
    private ConnectServerSession connectServerSession;

    public ConnectServer(@NotNull ModuleWrapper module, @NotNull Project currentProject,
                         @NotNull DebugClient client, @NotNull LauncherParamBase launcherParam,
                         @NotNull ProcessHandlerConsolePrinter consolePrinter) {
        super(new Capabilities());
        this.module = module;
        this.currentProject = currentProject;
        this.client = client;
        this.launcherParam = launcherParam;
        this.consolePrinter = consolePrinter;
    }

    /**
     * The listener is registered before CONNECTED is sent, so replies to that message reach the
     * handler. callBack is assigned last and is only read later, inside a UI-thread task.
     */
    public void start(@NotNull ConnectServerSession session, @NotNull CallBack dspClient) {
        this.connectServerSession = session;
        this.messageHandler = new InstanceEventHandler();
        this.connectServerSession.addMessageListener(this.messageHandler);
        this.connectServerSession.send(CONNECTED);
        this.callBack = dspClient;
    }

    /**
     * Closes the base class's DAP server socket, then detaches the listener. Both calls share one
     * try block, so if close throws IOException the error is logged and the listener stays
     * registered.
     */
    public void dispose() {
        try {
            getDspServerSocket().close();
            connectServerSession.removeMessageListener(messageHandler);
        } catch (IOException e) {
            LOG.error(e.getMessage());
        }
    }

    /**
     * Returns a promise at once. The launcher parameters are built synchronously under the lock,
     * and the PandaLauncher is created in a background task that completes the promise. Callers
     * chain on the promise with then.
     */
    private AsyncPromise<DebugLauncherBase> startLauncher(String tid) {
        LauncherParamBase newLauncherParam;
        lock.lock();
        try {
            // An OHOS module with PandaLauncherParam gets a full copy, including the module list,
            // product, target and SDK fields. Every other case gets a StandardPandaLauncherParam
            // with a smaller set, resolved from the HOS module's directory.
            if (launcherParam instanceof PandaLauncherParam pdLauncher && module.isOhosModule()) {
                PandaLauncherParam pandaLauncherParam = new PandaLauncherParam();
                newLauncherParam = pandaLauncherParam.setModuleModelList(pdLauncher.getModuleList()).setIsEsModule(launcherParam.isEsModule())
                        .setTid(tid).setIsOhosTest(launcherParam.isOhosTest())
                        .resolveModule(module.getOhosModule().getModulePath())
                        .setProduct(launcherParam.getProduct()).setTarget(launcherParam.getTarget())
                        .setPackageName(launcherParam.getPackageName()).setIsDual(launcherParam.isDual())
                        .setJsAttach(launcherParam.isJsAttach()).setIsEts(launcherParam.isEts()).setIsOhosModule(launcherParam.isOhosModule())
                        .setSdkCompileVersion(launcherParam.getSdkCompileVersion())
                        .setSdkVersion(launcherParam.getSdkVersion())
                        .setSdkPath(launcherParam.getSdkPath());
            } else {
                StandardPandaLauncherParam standardPandaLauncherParam = new StandardPandaLauncherParam();
                newLauncherParam = standardPandaLauncherParam.setIsEsModule(launcherParam.isEsModule())
                        .setIsOhosTest(launcherParam.isOhosTest()).setTid(tid)
                        .setJsAttach(launcherParam.isJsAttach()).setIsEts(launcherParam.isEts())
                        .resolveModule(ProjectUtils.getModuleDir(module.getHosModule()))
                        .setPackageName(launcherParam.getPackageName());
            }
            // Writes a global static port one above the new parameters' port; for example, port
            // 9230 gives 9231. It is written inside the lock, so concurrent launches cannot
            // interleave the computation and the write.
            PandaConstants.DEFAULT_WS_PANDA_PORT = newLauncherParam.getPort() + 1;
        } finally {
            lock.unlock();
        }

        // Each launcher gets a fresh console printer rather than this server's consolePrinter.
        ProcessHandlerConsolePrinter newConsolePrinter = new ProcessHandlerConsolePrinter();
        AsyncPromise<DebugLauncherBase> promise = new AsyncPromise<>();
        var task = new Task.Backgroundable(currentProject,
                AceDebuggerBundle.message("prepare.panda.launch")) {
            @Override
            public void run(@NotNull ProgressIndicator indicator) {
                // The launcher is constructed on the background task's thread, not on the thread
                // that called startLauncher.
                var launcher = new PandaLauncher(currentProject, client, newLauncherParam, newConsolePrinter);
                promise.setResult(launcher);
            }
        };
        ProgressManager.getInstance().run(task);
        return promise;
    }

    /**
     * Handles messages from the connection-server session. It reads and writes the outer server's
     * counter, callback and module.
     */
    private class InstanceEventHandler implements IMessageListener {
        @Override
        public void received(JSONObject jsonObject) {
            if (jsonObject == null) {
                LOG.info("InstanceEventHandler#received error: jsonObject is null");
                return;
            }
            // A message with a missing or empty "type" is ignored, and any unrecognised type falls
            // through to the default case.
            String instanceType = jsonObject.getString("type");
            if (StringUtils.isEmpty(instanceType)) {
                return;
            }

            switch (instanceType) {
                case "addInstance":
                    // The check runs before the increment, so the counter rises only while it is
                    // below MAX_INSTANCE_SIZE.
                    if (checkInstanceNumberReachMax()) {
                        return;
                    }
                    consolePrinter.stdout("Application is connected successfully.");
                    instanceNumber++;
                    handleAddInstanceEvent(jsonObject);
                    break;
                case "destroyInstance":
                    instanceNumber--;
                    handleDestroyInstanceEvent(jsonObject);
                    break;
                default:
                    break;
            }
        }

        /**
         * Both "instanceId" and "name" must be present, otherwise no launcher is started.
         */
        private void handleAddInstanceEvent(JSONObject jsonObject) {
            if (jsonObject == null) {
                LOG.info("InstanceEventHandler#handleAddInstanceEvent error: jsonObject is null");
                return;
            }
            String tid = jsonObject.getString(INSTANCE_ID);
            String instanceName = jsonObject.getString("name");
            if (tid == null || instanceName == null) {
                return;
            }
            if (DEFAULT_INSTANCE_ID.equals(tid)) {
                tid = "";
            }
            // Taken before the launcher is built and passed to the callback along with the
            // launcher and name.
            long startTime = System.currentTimeMillis();
            // A copy is needed because tid is reassigned above, and a lambda may only capture an
            // effectively final variable.
            String finalTid = tid;
            startLauncher(tid)
                    .then(result -> {
                        DebugLauncherBase launcher = result;
                        // Session creation and the steps after it run on the UI thread. The
                        // background thread that completed the promise only hands the launcher
                        // over.
                        ApplicationManager.getApplication().invokeLater(() -> {
                            if (callBack != null) {
                                XDebugSession session = callBack.callBack(launcher, instanceName,
                                        startTime);
                                if (null == session) {
                                    return;
                                }
                                // Watches are first restored from earlier session data and then
                                // saved for this session.
                                UpdateWatchesUtil.updateWatchesFromOldDataSession(module, session);
                                UpdateWatchesUtil.saveWatches(module, session);
                                session.setBreakpointMuted(false);
                                XDebugProcess xDebugProcess = session.getDebugProcess();
                                // Only a DAP process is started explicitly. The launcher starts
                                // after it, and the pair is stored last, so a destroy handled
                                // before this point finds no entry.
                                if (xDebugProcess instanceof DAPXDebugProcess) {
                                    DAPXDebugProcess dapProcess = (DAPXDebugProcess) xDebugProcess;
                                    dapProcess.start();
                                }
                                launcher.start();
                                concurrentMap.put(finalTid, Pair.pair(session, launcher));
                            }
                        });
                        return null;
                    });
        }

        /**
         * Looks up and removes the instance's session by the normalized id, then removes and
         * disposes its run content.
         */
        private void handleDestroyInstanceEvent(JSONObject jsonObject) {
            if (jsonObject == null) {
                LOG.info("InstanceEventHandler#handleDestroyInstanceEvent error: jsonObject is null");
                return;
            }
            String tid = jsonObject.getString(INSTANCE_ID);
            if (StringUtils.isEmpty(tid)) {
                LOG.info("InstanceEventHandler#handleDestroyInstanceEvent error: tid is null");
                return;
            }
            if (DEFAULT_INSTANCE_ID.equals(tid)) {
                tid = "";
            }
            // Removing rather than reading means a second destroy for the same id finds nothing,
            // logs, and returns.
            Pair<XDebugSession, DebugLauncherBase> debugProcessAndLauncher = concurrentMap.remove(tid);
            if (debugProcessAndLauncher == null) {
                LOG.info("InstanceEventHandler#handleDestroyInstanceEvent " +
                        "error: debugProcessAndLauncher is null");
                return;
            }
            XDebugSession debugSession = debugProcessAndLauncher.getFirst();
            if (debugSession != null) {
                RunContentDescriptor runContentDescriptor = debugSession.getRunContentDescriptor();
                // Disposed on the UI thread, after the run content is removed or when the
                // session-type and tab checks return early.

                if (!(debugSession instanceof XDebugSessionImpl)) {
                    LOG.info("InstanceEventHandler#handleDestroyInstanceEvent error: debugSession is not match");
                    ApplicationManager.getApplication().invokeLater(runContentDescriptor::dispose);
                    return;
                }
                XDebugSessionImpl session = (XDebugSessionImpl) debugSession;
                XDebugSessionTab sessionTab = session.getSessionTab();
                if (sessionTab == null) {
                    LOG.info("InstanceEventHandler#handleDestroyInstanceEvent error: sessionTab is null");
                    ApplicationManager.getApplication().invokeLater(runContentDescriptor::dispose);
                    return;
                }
                // Blocks the listener's thread until the UI thread has done the teardown. The run
                // content is removed only if the tab still holds a descriptor, but the descriptor
                // is disposed in both cases.
                ApplicationManager.getApplication().invokeAndWait(() -> {
                    if (sessionTab.getRunContentDescriptor() != null) {
                        Project project = debugSession.getProject();
                        RunContentManager.getInstance(project).removeRunContent(
                                DefaultDebugExecutor.getDebugExecutorInstance(), runContentDescriptor);
                    }
                    runContentDescriptor.dispose();
                });
            }
        }

        /**
         * Shows an error notification on every refused add, not just the first one.
         */
        private boolean checkInstanceNumberReachMax() {
            if (instanceNumber >= MAX_INSTANCE_SIZE) {
                ProjectUtils.notifyError(
                        "Panda Debug", AceDebuggerBundle.message("max.instance.restriction"),
                        currentProject);
                return true;
            }
            return false;
        }
    }

}
