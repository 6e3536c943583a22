/*
 * Connects a device-side connect server to the IDE debugger and opens one debug session for each
 * application instance the device reports. `start` registers a listener and sends the connected
 * message, then resends it until an `addInstance` reply arrives or the retries run out. Each new
 * instance id gets its own copy of the launcher parameters, and a background task builds the
 * matching launcher. When that launcher's promise resolves, the session is created through the
 * callback on the UI thread, started and stored by id. `destroyInstance` closes the tab and
 * descriptor again, and a shared lock serialises writes to the global default port constants.
 */
package com.huawei.deveco.ace.debug.hos.run

import com.alibaba.fastjson.JSONObject
import com.android.ddmlib.Client
import com.android.ddmlib.IDevice
import com.android.ddmlib.OhosClient
import com.google.common.util.concurrent.Uninterruptibles
import com.huawei.dap.debug.DAPXDebugProcess
import com.huawei.dap.framework.DAPServerBase
import com.huawei.dap.framework.DebugLauncherBase
import com.huawei.dap.framework.LauncherParamBase
import com.huawei.dap.util.ProcessHandlerConsolePrinter
import com.huawei.deveco.ace.debug.connectserver.IMessageListener
import com.huawei.deveco.ace.debug.hos.connectserver.HarmonyConnectServerSession
import com.huawei.deveco.ace.debug.hos.run.config.HarmonyPandaLauncherParam
import com.huawei.deveco.ace.debug.hos.run.config.HarmonyQjsLauncherParam
import com.huawei.deveco.ace.debug.hos.run.launcher.HarmonyPandaLauncher
import com.huawei.deveco.ace.debug.hos.run.launcher.HarmonyQjsLauncher
import com.huawei.deveco.ace.debug.hos.run.launcher.V8Launcher
import com.huawei.deveco.ace.debug.hos.utils.DebuggerUtil
import com.huawei.deveco.ace.debug.hos.utils.HosAceDebugNotifier
import com.huawei.deveco.ace.debug.hos.utils.UpdateWatchesUtil
import com.huawei.deveco.ace.debug.server.message.CallBack
import com.huawei.deveco.ace.debug.utils.AceDebuggerBundle
import com.huawei.deveco.ohos.debugcommon.module.ModuleWrapper
import com.huawei.deveco.panda.config.PandaLauncherParam
import com.huawei.deveco.panda.util.PandaConstants
import com.huawei.deveco.qjs.util.QjsConstants
import com.huawei.deveco.sourcemap.util.ProjectUtils
import com.huawei.deveco.v8.config.V8LauncherParam
import com.huawei.deveco.v8.util.HosModuleManager
import com.huawei.deveco.v8.util.V8Constants
import com.intellij.execution.executors.DefaultDebugExecutor
import com.intellij.execution.ui.RunContentManager
import com.intellij.openapi.application.ApplicationManager
import com.intellij.openapi.diagnostic.Logger
import com.intellij.openapi.progress.ProgressIndicator
import com.intellij.openapi.progress.ProgressManager
import com.intellij.openapi.progress.Task
import com.intellij.openapi.project.Project
import com.intellij.xdebugger.XDebugSession
import com.intellij.xdebugger.impl.XDebugSessionImpl
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.locks.ReentrantLock
import kotlin.concurrent.withLock
import org.eclipse.lsp4j.debug.Capabilities
import org.jetbrains.concurrency.AsyncPromise
import org.jetbrains.concurrency.Promise

/**
 * Holds the per-instance debug sessions for one module; `launcherParam` is the template that each
 * instance's parameters are copied from.
 */
class ConnectServer constructor(
        val module: ModuleWrapper,
        val currentProject: Project,
        val client: Client?,
        private val launcherParam: LauncherParamBase,
        private val ohosClient: OhosClient? = null,
        val consolePrinter: ProcessHandlerConsolePrinter
) : DAPServerBase(Capabilities()) {
    /**
     * The device comes from the ddmlib client when there is one, otherwise from the ohos client;
     * if both are null, the `!!` throws during construction.
     */
    private val device: IDevice = client?.device ?: ohosClient?.device!!

    /**
     * Becomes true on the first accepted `addInstance` message, which stops `resendingUponTimeout`
     * from resending; `dispose` resets it.
     */
    private var receivedOrNot: AtomicBoolean = AtomicBoolean(false)
    /**
     * Maps each instance id exactly as received (including "0") to its session and launcher; an
     * entry is added only after both have been started on the UI thread.
     */
    private var concurrentMap: ConcurrentHashMap<String, Pair<XDebugSession, DebugLauncherBase>> = ConcurrentHashMap()
    /**
     * Ids whose launcher is still being prepared; holding an id here makes repeated `addInstance`
     * messages for it be ignored until it is stored, fails or is rejected.
     */
    private val pendingTids: MutableSet<String> = ConcurrentHashMap.newKeySet()
    /**
     * Counts accepted instances: incremented after each accepted add, decremented on every destroy
     * message and on launcher failure.
     */
    private var instanceNumber = 0
    /**
     * These three are assigned only in `start`, so `start` must run before any message is handled.
     */
    private lateinit var connectServerSession: HarmonyConnectServerSession
    private lateinit var messageHandler: InstanceEventHandler
    private lateinit var callBack: CallBack

    /**
     * Blocks the calling thread while `resendingUponTimeout` runs: 200 ms first, then up to ten
     * more 200 ms waits, about 2.2 seconds at most.
     */
    fun start(
            session: HarmonyConnectServerSession,
            dspClient: CallBack
    ) {
        this.connectServerSession = session

        this.messageHandler = InstanceEventHandler()
        // The listener is registered before the first send so that an early reply is not missed.
        this.connectServerSession.addMessageListener(messageHandler)

        this.callBack = dspClient

        this.connectServerSession.send(CONNECTED)
        resendingUponTimeout()
        // The attach request is sent only for JS attach on a non-Ark runtime, and only after the
        // connect wait has ended.
        if (launcherParam.isJsAttach() && !launcherParam.isArk()) {
            this.connectServerSession.send(ATTACH)
        }
    }

    override fun dispose() {
        this.receivedOrNot.set(false)
        this.dspServerSocket.close()
        this.concurrentMap.clear()
    }

    /**
     * Picks the launcher family from the runtime type of `launcherParam` and copies only the
     * listed fields into a new parameter object with the given tid; any type other than the three
     * checked falls into the QJS branch. The returned promise is settled later by the background
     * task, or rejected at once if building the parameters throws.
     */
    private fun startLauncher(tid: String, instanceName: String): Promise<DebugLauncherBase> {
        val promiseLauncher = AsyncPromise<DebugLauncherBase>()
        var launcher: DebugLauncherBase? = null
        // 需要一个变量来给ProcessHandler重定向
        val newConsolePrinter = ProcessHandlerConsolePrinter()
        val newLauncherParam: LauncherParamBase
        val launcherType: String

        // The lock is in the companion object, so parameter building and the port writes below are
        // serialised across all `ConnectServer` objects.
        lock.withLock {
            try {
                if (launcherParam is PandaLauncherParam) {
                    launcherType = PANDA
                    newLauncherParam = PandaLauncherParam()
                        .setModuleModelList(launcherParam.moduleList)
                        .setIsEsModule(launcherParam.getIsEsModule())
                        .setTid(tid)
                        .setIsOhosTest(launcherParam.isOhosTest)
                        .setProduct(launcherParam.product)
                        .setTarget(launcherParam.target)
                        .setAceType(launcherParam.aceType)
                        .resolveModule(module.ohosModule.modulePath)
                        .setPackageName(launcherParam.packageName)
                        .setIsDual(launcherParam.isDual())
                        .setSdkCompileVersion(launcherParam.sdkCompileVersion)
                        .setIsEts(launcherParam.isEts())
                        .setSdkVersion(launcherParam.sdkVersion)
                        .setJsAttach(launcherParam.isJsAttach())
                        .setIsOhosModule(launcherParam.isOhosModule())
                        .setSdkPath(launcherParam.sdkPath)
                } else if (launcherParam is HarmonyPandaLauncherParam) {
                    launcherType = PANDA_HOS
                    newLauncherParam = HarmonyPandaLauncherParam()
                        .setIsEsModule(launcherParam.isEsModule())
                        .setTid(tid)
                        .setIsOhosTest(launcherParam.isOhosTest)
                        .setVariant(launcherParam.variant)
                        .resolveModule(HosModuleManager.getModuleDir(module.hosModule))
                        .setPackageName(launcherParam.packageName)
                        .setIsDual(launcherParam.isDual())
                        .setSdkCompileVersion(launcherParam.sdkCompileVersion)
                        .setIsEts(launcherParam.isEts())
                        .setSdkVersion(launcherParam.sdkVersion)
                        .setJsAttach(launcherParam.isJsAttach())
                        .setIsOhosModule(launcherParam.isOhosModule())
                        .setSdkPath(launcherParam.sdkPath)
                } else if (launcherParam is V8LauncherParam) {
                    launcherType = V8
                    newLauncherParam = V8LauncherParam()
                        .setTid(tid)
                        .setIsOhosTest(launcherParam.isOhosTest)
                        .setVariant(launcherParam.variant)
                        .setIsEts(launcherParam.isEts())
                        .resolveModule(HosModuleManager.getModuleDir(module.hosModule))
                        .setPackageName(launcherParam.packageName)
                        .setJsAttach(launcherParam.isJsAttach())
                } else {
                    launcherType = QJS
                    newLauncherParam = HarmonyQjsLauncherParam()
                        .setTid(tid)
                        .setIsOhosTest(launcherParam.isOhosTest)
                        .setVariant(launcherParam.variant)
                        .setIsEts(launcherParam.isEts())
                        .resolveModule(HosModuleManager.getModuleDir(module.hosModule))
                        .setPackageName(launcherParam.packageName)
                        .setJsAttach(launcherParam.isJsAttach())
                }

                // Sets the runtime's global default port to one above the new parameter's port;
                // for example, a port of 9229 leaves the default at 9230.
                when (launcherType) {
                    V8 -> V8Constants.DEFAULT_WS_PORT = newLauncherParam.port + 1
                    PANDA -> PandaConstants.DEFAULT_WS_PANDA_PORT = newLauncherParam.port + 1
                    PANDA_HOS -> PandaConstants.DEFAULT_WS_PANDA_PORT = newLauncherParam.port + 1
                    else -> QjsConstants.DEFAULT_QJS_PORT = newLauncherParam.port + 1
                }
            } catch (e: Exception) {
                LOG.error(e.message)
                // The promise returned here is rejected, so the `then` block in
                // `handleAddInstanceEvent` never runs and no session is created for this instance.
                promiseLauncher.setError(e)
                return promiseLauncher
            }
        }

        // Launcher construction runs off the calling thread; `run` resolves the promise and
        // `onThrowable` rejects it.
        val task = object : Task.Backgroundable(currentProject, "preparing $launcherType launcher...") {
            override fun run(indicator: ProgressIndicator) {
                when (launcherType) {
                    V8 -> {
                        newLauncherParam.setInstance(instanceName)
                        // The V8 and QJS branches assert that `client` is non-null, while the
                        // Panda branch passes `client` unchanged together with `ohosClient`.
                        launcher = V8Launcher(currentProject, device, client!!,
                            newLauncherParam , newConsolePrinter, emptyList())
                        promiseLauncher.setResult(launcher)
                    }
                    PANDA, PANDA_HOS -> {
                        launcher = HarmonyPandaLauncher(currentProject,
                            device, client, newLauncherParam , newConsolePrinter, ohosClient)
                        promiseLauncher.setResult(launcher)
                    }
                    else -> {
                        // Only the V8 and QJS parameters receive the instance name before the
                        // launcher is built.
                        newLauncherParam.setInstance(instanceName)
                        launcher = HarmonyQjsLauncher(currentProject,
                            client!!.device, client, newLauncherParam , newConsolePrinter, emptyList())
                        promiseLauncher.setResult(launcher)
                    }
                }
            }

            override fun onThrowable(error: Throwable) {
                super.onThrowable(error)
                // Rejecting here runs the `onError` handler in `handleAddInstanceEvent`, which
                // rolls back the counter and releases the pending id.
                promiseLauncher.setError(error)
            }
        }
        ProgressManager.getInstance().run(task)
        return promiseLauncher
    }

    /**
     * Sends the connected message again every 200 ms until an `addInstance` message sets the flag;
     * once all ten retries have been used, the user gets an error notification.
     */
    private fun resendingUponTimeout() {
        val waitTime = 200L
        val maxRetryCount = 10
        var retryCount = 0

        Uninterruptibles.sleepUninterruptibly(waitTime, TimeUnit.MILLISECONDS)

        while (!this.receivedOrNot.get() && retryCount < maxRetryCount) {
            LOG.info("retry send connected message")
            this.connectServerSession.send(CONNECTED)
            retryCount++
            Uninterruptibles.sleepUninterruptibly(waitTime, TimeUnit.MILLISECONDS)
            LOG.info("retry send count $retryCount")
        }
        if (retryCount >= maxRetryCount) {
            val notifyMessage = DebuggerUtil.getBundleValue("connect.server.send.message.error")
            HosAceDebugNotifier.notifyError(currentProject, this.javaClass.name, notifyMessage)
        }
    }

    private inner class InstanceEventHandler : IMessageListener {
        override fun received(jsonObject: JSONObject?) {
            // Messages with no type, or with any other type, are ignored.
            when (jsonObject?.getString("type")) {
                "addInstance" -> {
                    // The limit is checked before counting, so at most 50 instances are added.
                    if (checkInstanceNumberReachMax()) {
                        return
                    }
                    LOG.info("received message $jsonObject")
                    // The flag is set only after the instance limit check passes, so a rejected
                    // message does not stop the resending.
                    receivedOrNot.set(true)
                    consolePrinter.stdout("Application is connected successfully.")
                    val tid = jsonObject?.getString(INSTANCE_ID)
                    // `pendingTids.add` returns false for an id that is already pending, so only
                    // one of several concurrent messages for the same id goes on.
                    if (tid != null && !concurrentMap.containsKey(tid) && pendingTids.add(tid)) {
                        handleAddInstanceEvent(jsonObject)
                        // The counter rises as soon as the request is handed off, not when the
                        // launcher is ready.
                        instanceNumber += 1
                    } else {
                        LOG.info("Connect Server error: current tid saved, tid is $tid")
                    }
                }
                "destroyInstance" -> {
                    instanceNumber -= 1
                    handleDestroyInstanceEvent(jsonObject)
                }
            }
        }

        private fun handleAddInstanceEvent(eventMessage: JSONObject?) {
            val debugStartTime: Long
            val tid = eventMessage?.getString(INSTANCE_ID)
            val instanceName = eventMessage?.getString("name")

            if (tid != null && instanceName != null) {
                // Instance id "0" becomes an empty tid for the launcher parameters.
                val newTid = if (tid == DEFAULT_INSTANCE_ID) "" else tid
                // The start time is taken before the launcher is built and is passed to the
                // callback.
                debugStartTime = System.currentTimeMillis()
                val debugLauncherWithName = startLauncher(newTid, instanceName)
                // Runs only after the promise resolves; `invokeLater` moves session creation and
                // start-up onto the UI thread.
                debugLauncherWithName.then { debugLauncher ->
                    ApplicationManager.getApplication().invokeLater {
                        val xDebugSession = callBack.callBack(debugLauncher, instanceName, debugStartTime)

                        // 从旧会话转移监视表达式
                        UpdateWatchesUtil.updateWatchesFromOldDataSession(module, xDebugSession)
                        UpdateWatchesUtil.saveWatches(module, xDebugSession)

                        // Breakpoints are unmuted before the debug process and then the launcher
                        // are started, in that order.
                        xDebugSession.setBreakpointMuted(false)
                        (xDebugSession.debugProcess as DAPXDebugProcess).start()
                        debugLauncher.start()

                        // The map key is the original tid, not `newTid`, so a later destroy for
                        // "0" still finds this entry.
                        concurrentMap[tid] = Pair(xDebugSession, debugLauncher)
                        pendingTids.remove(tid)
                    }
                }
                // Undoes the counter increment and the pending claim when parameter building or
                // launcher construction fails.
                debugLauncherWithName.onError {
                    instanceNumber -= 1
                    pendingTids.remove(tid)
                }
            } else {
                // With no instance name, no launcher is started, so the claimed id is released
                // here.
                tid?.let { pendingTids.remove(it) }
            }
        }

        /**
         * Ids that have no stored entry, such as one still pending, are ignored.
         */
        private fun handleDestroyInstanceEvent(eventMessage: JSONObject?) {
            val tid = eventMessage?.getString(INSTANCE_ID)

            tid?.let {
                val debugPair = concurrentMap[it]
                if (debugPair != null) {
                    // The tab is removed and then the descriptor disposed on the UI thread with
                    // `invokeAndWait`, which blocks the listener until both finish.
                    val sessionTab = (debugPair.first as XDebugSessionImpl).getSessionTab()
                    if (sessionTab != null) {
                        ApplicationManager.getApplication().invokeAndWait {
                            val runDescriptor = sessionTab.getRunContentDescriptor()
                            if (runDescriptor != null) {
                                // The project is read again from the map instead of from
                                // `debugPair`.
                                val mayBeProject: Project? = concurrentMap[it]?.first?.getProject()
                                if (mayBeProject != null) {
                                    RunContentManager.getInstance(mayBeProject)
                                        .removeRunContent(DefaultDebugExecutor.getDebugExecutorInstance(), runDescriptor)
                                }
                            }
                        }
                    }
                    // The descriptor is disposed even when the session had no tab.
                    ApplicationManager.getApplication().invokeAndWait { debugPair.first.runContentDescriptor.dispose() }
                    // The entry is removed only after both blocking UI steps have returned.
                    concurrentMap.remove(it)
                }
            }
        }

        /**
         * Returns true and shows a notification on every message that arrives while the count is
         * at or above `MAX_INSTANCE_SIZE`.
         */
        private fun checkInstanceNumberReachMax(): Boolean {
            return if (instanceNumber >= MAX_INSTANCE_SIZE) {
                ProjectUtils.notifyError("Panda Debug",
                        AceDebuggerBundle.message("max.instance.restriction"), currentProject)
                true
            } else {
                false
            }
        }
    }

    companion object {
        private val LOG = Logger.getInstance(ConnectServer::class.java)
        /**
         * Raw JSON messages sent to the connect server.
         */
        private const val CONNECTED = "{\"type\":\"connected\"}"
        private const val ATTACH = "{\"type\":\"attachStart\"}"
        private const val INSTANCE_ID = "instanceId"
        private const val V8 = "v8"
        private const val PANDA = "panda"
        private const val PANDA_HOS = "pandaHos"
        private const val QJS = "qjs"
        private const val DEFAULT_INSTANCE_ID = "0"
        private const val MAX_INSTANCE_SIZE = 50
        /**
         * A single lock shared by every `ConnectServer` object, guarding the static port defaults
         * written in `startLauncher`.
         */
        val lock: ReentrantLock = ReentrantLock()
    }
}
