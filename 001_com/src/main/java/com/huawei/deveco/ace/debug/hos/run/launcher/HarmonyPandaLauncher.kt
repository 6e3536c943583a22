/*
 * Sets up a Panda debug session on a device: it builds a PandaDAPServer, connects a DSP client to
 * that server's local socket and ties the server's disposal to this launcher. preConditions probes
 * the device for a listening debugger socket and, on success, picks which port-forward variant to
 * use. start runs a background task that polls preConditions, installs that forward and starts the
 * server against a local websocket on wsPort. dispose undoes the session: it closes the client,
 * removes the forward and, unless the launch is dual, force-stops the package. forwardOperation is
 * the state these steps share, set in preConditions, used in start and cleared up in dispose.
 */
package com.huawei.deveco.ace.debug.hos.run.launcher

import com.android.ddmlib.Client
import com.android.ddmlib.DdmPreferences
import com.android.ddmlib.IDevice
import com.android.ddmlib.NullOutputReceiver
import com.android.ddmlib.OhosClient
import com.google.common.util.concurrent.Uninterruptibles
import com.huawei.dap.framework.DSPClient
import com.huawei.dap.framework.DebugLauncherBase
import com.huawei.dap.framework.LauncherParamBase
import com.huawei.dap.util.ProcessHandlerConsolePrinter
import com.huawei.deveco.ace.debug.hos.run.config.HarmonyPandaLauncherParam
import com.huawei.deveco.ace.debug.hos.sourcemap.HarmonyForwardOperation
import com.huawei.deveco.ace.debug.hos.sourcemap.IForwardOperation
import com.huawei.deveco.ace.debug.hos.sourcemap.InstanceForwardOperation
import com.huawei.deveco.ace.debug.hos.sourcemap.MultiInstanceForwardOperation
import com.huawei.deveco.ace.debug.hos.utils.DeviceUtil
import com.huawei.deveco.ace.debug.utils.AceDebuggerBundle
import com.huawei.deveco.panda.PandaDAPServer
import com.huawei.deveco.panda.config.PandaLauncherParam
import com.huawei.deveco.panda.message.DevToolsServiceWrapper
import com.huawei.deveco.sourcemap.util.ProjectUtils
import com.intellij.openapi.diagnostic.Logger
import com.intellij.openapi.progress.ProgressIndicator
import com.intellij.openapi.progress.ProgressManager
import com.intellij.openapi.progress.Task
import com.intellij.openapi.project.Project
import com.intellij.openapi.util.Disposer
import java.util.concurrent.TimeUnit

class HarmonyPandaLauncher(
    val project: Project,
    val device: IDevice,
    val client: Client?,
    private val launcherParam: LauncherParamBase,
    val consolePrinter: ProcessHandlerConsolePrinter
) : DebugLauncherBase(consolePrinter, consolePrinter.processHandler) {
    override val dspClient: DSPClient
    val dspServer: PandaDAPServer
    val wsPort: Int
    private val packageName: String
    private var forwardOperation: IForwardOperation? = null
    /**
     * Process id used for socket probes and forward operations; it is 0 when client is null and no
     * OHOS client pid replaces it.
     */
    private var pid: Int

    init {
        pid = client?.clientData?.pid ?: 0
        dspServer = PandaDAPServer(this.project, pid, this.launcherParam, this.consolePrinter)
        wsPort = this.launcherParam.port
        packageName = this.launcherParam.packageName
        // The client connects to the port the server socket actually bound, so dspServer must be
        // built before this line.
        dspClient = this.createClient("devtools", dspServer.dspServerSocket.localPort)
        dspClient.initialize(this.project)
        // Registering with Disposer makes dspServer disposed together with this launcher.
        Disposer.register(this, dspServer)
    }

    /**
     * Delegates to the primary constructor, whose init block has already built dspServer with the
     * client pid; the OHOS pid set here is the one preConditions and the forward operations see
     * afterwards.
     */
    constructor(
        project: Project,
        device: IDevice,
        client: Client?,
        launcherParam: LauncherParamBase,
        consolePrinter: ProcessHandlerConsolePrinter,
        ohosClient: OhosClient? = null
    ) : this(project, device, client, launcherParam, consolePrinter) {
        // Prefer the pid reported by the OHOS client when available
        val ohosClientData = ohosClient?.clientData
        if (ohosClientData != null) {
            pid = ohosClientData.pid
        }
    }

    override fun createLaunchArgument(): MutableMap<String, Any> {
        return mutableMapOf(
            "type" to "panda",
            "request" to "launcher"
        )
    }

    /**
     * Returns whether the debugger socket is listening and, only in that case, stores the forward
     * to create. Any exception is logged and reported as false, so the retry loop in the start
     * task treats it as not yet ready.
     */
    override fun preConditions(): Boolean {
        return try {
            var preConditions = false
            // The tid is read from either parameter type; any other type gives null and falls back
            // to the plain socket name.
            val tid = when (launcherParam) {
                is PandaLauncherParam -> launcherParam.tid
                is HarmonyPandaLauncherParam -> launcherParam.tid
                else -> null
            }
            if (tid != null) {
                // With a tid, the probed socket name is the tid text directly followed by
                // PandaDebugger, e.g. tid 5 gives 5PandaDebugger.
                preConditions = HarmonyForwardOperation.isSockListening(
                    device,
                    client,
                    tid + "PandaDebugger",
                    pid
                )
                if (preConditions) {
                    forwardOperation =
                        MultiInstanceForwardOperation(
                            wsPort,
                            client,
                            device,
                            "PandaDebugger",
                            tid,
                            pid
                        )
                }
            } else {
                preConditions = HarmonyForwardOperation.isSockListening(
                    device,
                    client,
                    "PandaDebugger",
                    pid
                )
                if (preConditions) {
                    forwardOperation =
                        InstanceForwardOperation(wsPort, client, device, "PandaDebugger", pid)
                }
            }
            preConditions
        } catch (ex: Exception) {
            LOG.warn(ex.toString())
            false
        }
    }

    override fun start(preconditions: () -> Boolean) {
        ProgressManager.getInstance().run(MyStartTask(preconditions))
    }

    /**
     * Steps run in order: close the client socket, remove the forward, then force-stop the package
     * for non-dual launches only. An exception is logged, and the steps after the failing one are
     * skipped.
     */
    override fun dispose() {
        LOG.info("Debugger terminating, so terminating process: $packageName")
        try {
            dspClient.closeSocketClient()
            if (forwardOperation != null) {
                (forwardOperation as IForwardOperation).removeForward()
            }
            // The DDM timeout is saved and restored in finally; the force-stop command uses the
            // current value as both of its timeouts, in milliseconds.
            val timeOut: Int = DdmPreferences.getTimeOut()
            try {
                if (!launcherParam.isDual()) {
                    device.executeShellCommand(
                        "am force-stop " + packageName,
                        NullOutputReceiver(), (DdmPreferences.getTimeOut()).toLong(),
                        (DdmPreferences.getTimeOut()).toLong(), TimeUnit.MILLISECONDS
                    )
                }
            } finally {
                DdmPreferences.setTimeOut(timeOut)
            }
        } catch (ex: Exception) {
            LOG.warn(ex.toString())
        }
    }

    private inner class MyStartTask(val preconditions: () -> Boolean) :
        Task.Backgroundable(project, "Connecting to DevTools for panda…") {
        /**
         * A throwable from run ends up here and is shown as a project error notification.
         */
        override fun onThrowable(error: Throwable) {
            ProjectUtils.notifyError(
                "Panda Debug",
                AceDebuggerBundle.message("debug.server.error"),
                this.myProject
            )
        }

        override fun run(indicator: ProgressIndicator) {
            // Polls preConditions at most 8 times, sleeping 1 s after each failure, so the wait
            // can reach about 8 s. After the last failure the task still continues.
            for (retriesCount in 1..8) {
                val preConditions: Boolean = preconditions()
                if (preConditions) {
                    break
                }
                Uninterruptibles.sleepUninterruptibly(1, TimeUnit.SECONDS)
            }
            // forwardOperation is only set by a successful preConditions call; if none succeeded
            // it stays as it was and may be null, so no forward is created.
            if (forwardOperation != null) {
                (forwardOperation as IForwardOperation).createForward()
            }
            // Emulators pass an extra argument of 8 to the wrapper; both forms connect to the
            // forwarded wsPort on localhost.
            val devToolsServiceWrapper = if (DeviceUtil.isEmulator(device)) {
                DevToolsServiceWrapper("ws://localhost:$wsPort", 8)
            } else {
                DevToolsServiceWrapper("ws://localhost:$wsPort")
            }
            dspServer.start(devToolsServiceWrapper)
        }
    }

    companion object {
        private val LOG: Logger = Logger.getInstance(HarmonyPandaLauncher::class.java)
    }
}
