/*
 * Sets up a QuickJS debug session: it builds a QjsDAPServer, connects a DSP client to the server's
 * local socket and ties the server's disposal to this launcher. preConditions looks for a
 * listening debugger socket, either by the given instance names or by a tid-prefixed name, with a
 * filesystem probe as fallback, and records the matching forward operation. start's background
 * task polls that check, initialises source maps once it succeeds, installs the forward and starts
 * the server against the configured host and port. dispose closes the client, removes the forward
 * and force-stops the package under a 5 s DDM timeout.
 */
package com.huawei.deveco.ace.debug.hos.run.launcher

import com.android.ddmlib.Client
import com.android.ddmlib.DdmPreferences
import com.android.ddmlib.IDevice
import com.android.ddmlib.NullOutputReceiver
import com.google.common.util.concurrent.Uninterruptibles
import com.huawei.dap.framework.DSPClient
import com.huawei.dap.framework.DebugLauncherBase
import com.huawei.dap.framework.LauncherParamBase
import com.huawei.dap.util.ProcessHandlerConsolePrinter
import com.huawei.deveco.ace.debug.hos.run.config.HarmonyQjsLauncherParam
import com.huawei.deveco.ace.debug.hos.sourcemap.FilesystemForwardOperation
import com.huawei.deveco.ace.debug.hos.sourcemap.HarmonyForwardOperation
import com.huawei.deveco.ace.debug.hos.sourcemap.IForwardOperation
import com.huawei.deveco.ace.debug.hos.sourcemap.InstanceForwardOperation
import com.huawei.deveco.ace.debug.hos.sourcemap.MultiInstanceForwardOperation
import com.huawei.deveco.ace.debug.utils.AceDebuggerBundle
import com.huawei.deveco.qjs.QjsDAPServer
import com.huawei.deveco.qjs.message.QjsServiceWrapper
import com.huawei.deveco.sourcemap.util.ProjectUtils
import com.intellij.openapi.diagnostic.Logger
import com.intellij.openapi.progress.ProgressIndicator
import com.intellij.openapi.progress.ProgressManager
import com.intellij.openapi.progress.Task
import com.intellij.openapi.project.Project
import com.intellij.openapi.util.Disposer
import java.util.concurrent.TimeUnit

class HarmonyQjsLauncher(
    val project: Project,
    val device: IDevice,
    val client: Client,
    val launcherParam: LauncherParamBase,
    val consolePrinter: ProcessHandlerConsolePrinter,
    private val instances: List<String>
) : DebugLauncherBase(consolePrinter, consolePrinter.processHandler) {
    override val dspClient: DSPClient
    val dspServer: QjsDAPServer
    /**
     * Port from the launch parameters, used both for the forward and for the service wrapper the
     * server connects to.
     */
    private val port: Int
    private val packageName: String
    /**
     * Chosen by preConditions, created by the start task and removed in dispose.
     */
    private var forwardOperation: IForwardOperation? = null

    init {
        dspServer = QjsDAPServer(this.launcherParam, this.consolePrinter)
        port = this.launcherParam.port
        this.packageName = this.launcherParam.packageName
        // The client connects to the port the server socket actually bound, so the server must be
        // built first.
        dspClient = createClient("quickjs", dspServer.dspServerSocket.localPort)
        dspClient.initialize(this.project)
        Disposer.register(this, dspServer)
    }

    override fun createLaunchArgument(): MutableMap<String, Any> {
        return mutableMapOf("type" to "qjs", "request" to "launcher")
    }

    /**
     * Returns whether a debugger socket is listening and stores the matching forward. Any
     * exception is logged and gives false, so the start task simply retries.
     */
    override fun preConditions(): Boolean {
        return try {
            var preConditions = false
            // Without a tid, each name in instances is probed in list order and the first
            // listening one wins. An empty list, or no match, falls through to the filesystem
            // socket probe.
            if (launcherParam !is HarmonyQjsLauncherParam || launcherParam.tid == null) {
                for (instance in instances) {
                    preConditions =
                        HarmonyForwardOperation.isSockListening(device, client, instance)
                    if (preConditions) {
                        forwardOperation =
                            InstanceForwardOperation(
                                port,
                                client,
                                device,
                                instance
                            )
                        // Writing the matched name back into launcherParam records which instance
                        // this session uses.
                        launcherParam.instance = instance
                        break
                    }
                }
                if (!preConditions) {
                    preConditions = FilesystemForwardOperation.isSockListening(device, client)
                    if (preConditions) {
                        forwardOperation =
                            FilesystemForwardOperation(
                                port,
                                client,
                                device
                            )
                        return preConditions
                    }
                }
            } else {
                val tid = launcherParam.tid ?: return false
                // With a tid, the socket name is the tid text followed by the instance name, e.g.
                // tid 3 and instance main give 3main.
                preConditions = HarmonyForwardOperation.isSockListening(
                    device, client,
                    tid + launcherParam.instance
                )
                if (preConditions) {
                    forwardOperation =
                        MultiInstanceForwardOperation(
                            port,
                            client,
                            device,
                            launcherParam.instance!!,
                            tid
                        )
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
     * An exception is logged, and the steps after the failing one are skipped. The package is
     * force-stopped whether or not the launch is dual.
     */
    override fun dispose() {
        LOG.info("Debugger terminating, so terminating process: $packageName")
        try {
            dspClient.closeSocketClient()
            if (forwardOperation != null) {
                (forwardOperation as IForwardOperation).removeForward()
            }

            val timeOut: Int = DdmPreferences.getTimeOut()
            try {
                // DdmPreferences is global, so the 5000 ms timeout used for the force-stop is put
                // back to the earlier value in finally.
                DdmPreferences.setTimeOut(5000)
                device.executeShellCommand(
                    "am force-stop " + packageName,
                    NullOutputReceiver(), (DdmPreferences.getTimeOut()).toLong(),
                    (DdmPreferences.getTimeOut()).toLong(), TimeUnit.MILLISECONDS
                )
            } finally {
                DdmPreferences.setTimeOut(timeOut)
            }
        } catch (ex: Exception) {
            LOG.warn(ex.toString())
        }
    }

    private inner class MyStartTask(val preconditions: () -> Boolean) :
        Task.Backgroundable(project, "Connecting to QuickJS…") {
        override fun onThrowable(error: Throwable) {
            ProjectUtils.notifyError(
                "QuickJS debug",
                AceDebuggerBundle.message("debug.server.error"),
                this.myProject
            )
        }

        override fun run(indicator: ProgressIndicator) {
            // At most 8 checks, 200 ms apart, about 1.6 s in total. Source maps are initialised
            // only after a successful check, and the forward and server start still run if every
            // check fails.
            for (retriesCount in 1..8) {
                val preConditions: Boolean = preconditions()
                if (preConditions) {
                    dspServer.initSourcemap()
                    break
                }
                Uninterruptibles.sleepUninterruptibly(200, TimeUnit.MILLISECONDS)
            }
            if (forwardOperation != null) {
                (forwardOperation as IForwardOperation).createForward()
            }
            // host comes from the launch parameters; port is the same value the forward uses.
            val host = launcherParam.host
            dspServer.start(QjsServiceWrapper(host, port, consolePrinter))
        }
    }

    companion object {
        private val LOG: Logger = Logger.getInstance(HarmonyQjsLauncher::class.java)
    }
}
