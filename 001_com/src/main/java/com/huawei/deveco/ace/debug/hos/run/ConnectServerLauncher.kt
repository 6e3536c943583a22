/*
 * Runs a debug adapter launch that attaches to an app's connect server on a device, then tears it
 * down. Construction builds a ConnectServer and a DSP client tied to that server's socket port.
 * start polls the preconditions on a background task until the app's socket is listening, then
 * fetches the session and starts the ConnectServer with the callback. dispose closes the client,
 * stops the session, and then ends the native debug session in dual mode or force-stops the
 * package otherwise. isTerminate is written by dispose and read by the background task.
 */
package com.huawei.deveco.ace.debug.hos.run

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
import com.huawei.deveco.ace.debug.hos.connectserver.HarmonyConnectServerSession
import com.huawei.deveco.ace.debug.hos.connectserver.HarmonyConnectServerSessionManager
import com.huawei.deveco.ace.debug.hos.utils.DebuggerUtil
import com.huawei.deveco.ace.debug.server.message.CallBack
import com.huawei.deveco.ace.debug.utils.AceDebuggerBundle
import com.huawei.deveco.ohos.debugcommon.module.ModuleWrapper
import com.huawei.deveco.sourcemap.util.ProjectUtils
import com.intellij.openapi.diagnostic.Logger
import com.intellij.openapi.progress.ProgressIndicator
import com.intellij.openapi.progress.ProgressManager
import com.intellij.openapi.progress.Task
import com.intellij.openapi.project.Project
import java.util.concurrent.TimeUnit

class ConnectServerLauncher(module: ModuleWrapper, project: Project, client: Client?, launcherParam: LauncherParamBase, consolePrinter: ProcessHandlerConsolePrinter, callBack: CallBack, ohosClient: OhosClient? = null):
    DebugLauncherBase(consolePrinter, consolePrinter.getProcessHandler()) {

    val module: ModuleWrapper

    val project: Project

    val client: Client?

    val ohosClient: OhosClient?
    private val launcherParam: LauncherParamBase

    val consolePrinter: ProcessHandlerConsolePrinter

    val callBack: CallBack
    override val dspClient: DSPClient

    private val device: IDevice

    val connectServer: ConnectServer

    private val packageName: String

    private lateinit var connectServerSession: HarmonyConnectServerSession

    /**
     * Volatile because dispose and the background task run on different threads, and the task must
     * see a termination flag set after it started polling.
     */
    @Volatile
    var isTerminate: Boolean = false
        private set

    init {
        this.module = module
        this.project = project
        this.client = client
        this.launcherParam = launcherParam
        this.consolePrinter = consolePrinter
        this.callBack = callBack
        this.ohosClient = ohosClient
        val preDevice = client?.device
        // The device comes from client when it is present, otherwise from ohosClient, and if both
        // are null the !! throws a NullPointerException during construction.
        this.device = preDevice ?: ohosClient?.device!!
        this.connectServer = ConnectServer(module, project, client, launcherParam, ohosClient,consolePrinter)
        this.packageName = this.launcherParam.packageName
        // The DSP client is created against the local port of connectServer's server socket, so
        // connectServer must be constructed before this line.
        this.dspClient = this.createClient("connect server", connectServer.dspServerSocket.localPort)
    }

    override fun createLaunchArgument(): MutableMap<String, Any> {
        return mutableMapOf("type" to "app connect server", "request" to "launcher")
    }

    override fun preConditions(): Boolean {
        return try {
            // Any exception from the socket check counts as not listening and is logged only at
            // info level, so start keeps polling instead of failing.
            HarmonyConnectServerSessionManager.isSockListening(client, ohosClient)
        } catch (e: Exception) {
            LOG.info(e.message)
            false
        }
    }

    override fun start(preconditions: () -> Boolean) {
        ProgressManager.getInstance().run(ConnectServerStartTask(preconditions))
    }

    override fun dispose() {
        connectServer.dispose()
        LOG.info("Debugger terminating, so terminating process: " + packageName)
        try {
            isTerminate = true
            dspClient.closeSocketClient()
            // The session is stopped only if the start task has already assigned it.
            if (this::connectServerSession.isInitialized) connectServerSession.stop()
            // Saves the global ddmlib timeout so that the finally block can restore it after the
            // shell command runs with the shortened 5000 ms value.
            val executionTimeout = DdmPreferences.getTimeOut()
            try {
                DdmPreferences.setTimeOut(5000)
                if (launcherParam.isDual()) {
                    val debugger = DebuggerUtil.getNativeDebugger()
                    debugger?.stopXDebugSession(project)

                }

                // In non-dual mode the app is force-stopped through the device shell, and the 5000
                // ms timeout is used for both of the command's timeout arguments.
                if (!launcherParam.isDual()) {
                    device.executeShellCommand(
                        "am force-stop $packageName",
                        NullOutputReceiver(),
                        DdmPreferences.getTimeOut().toLong(),
                        DdmPreferences.getTimeOut().toLong(),
                        TimeUnit.MILLISECONDS
                    )
                }

            } finally {
                DdmPreferences.setTimeOut(executionTimeout)
            }
        } catch (e: Exception) {
            LOG.warn(e.toString())
        }
    }

    companion object {
        private val LOG = Logger.getInstance(ConnectServerLauncher::class.java)
    }

    private inner class ConnectServerStartTask(val preconditions: () -> Boolean) : Task.Backgroundable(project, "Connecting to the app connect server...") {
        override fun run(indicator: ProgressIndicator) {
            // 1 until 9 gives at most 8 checks with a one-second sleep after each failed one,
            // about 8 seconds in all, and the session is still fetched if none of the checks pass.
            for (i in 1 until 9) {
                val pres = preconditions();
                if (pres) {
                    break
                } else {
                    Uninterruptibles.sleepUninterruptibly(1, TimeUnit.SECONDS)
                }
            }
            // Returns without fetching a session when dispose has already run during polling, so
            // no connect server is started after teardown.
            if (isTerminate) return
            connectServerSession = HarmonyConnectServerSessionManager.getSession(client, ohosClient)
            connectServer?.start(connectServerSession,callBack)
        }

        override fun onThrowable(error: Throwable) {
            // Any throwable from run is reported as an error notification on the project with a
            // bundle message.
            ProjectUtils.notifyError("Connect Debug", AceDebuggerBundle.message("connect.send.message.error"),myProject)
        }

    }
}
