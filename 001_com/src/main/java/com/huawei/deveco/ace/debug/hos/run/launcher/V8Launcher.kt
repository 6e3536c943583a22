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
import com.huawei.deveco.ace.debug.hos.sourcemap.FilesystemForwardOperation
import com.huawei.deveco.ace.debug.hos.sourcemap.HarmonyForwardOperation
import com.huawei.deveco.ace.debug.hos.sourcemap.IForwardOperation
import com.huawei.deveco.ace.debug.hos.sourcemap.InstanceForwardOperation
import com.huawei.deveco.ace.debug.hos.sourcemap.MultiInstanceForwardOperation
import com.huawei.deveco.ace.debug.hos.utils.DeviceUtil
import com.huawei.deveco.ace.debug.utils.AceDebuggerBundle
import com.huawei.deveco.panda.message.DevToolsServiceWrapper
import com.huawei.deveco.sourcemap.util.ProjectUtils
import com.huawei.deveco.v8.V8DAPServer
import com.huawei.deveco.v8.config.V8LauncherParam
import com.intellij.openapi.diagnostic.Logger
import com.intellij.openapi.progress.ProgressIndicator
import com.intellij.openapi.progress.ProgressManager
import com.intellij.openapi.progress.Task
import com.intellij.openapi.project.Project
import com.intellij.openapi.util.Disposer
import java.util.concurrent.TimeUnit

class V8Launcher(
    val project: Project,
    val device: IDevice,
    val client: Client,
    private val launcherParam: LauncherParamBase,
    val consolePrinter: ProcessHandlerConsolePrinter,
    private val instances: List<String>
) : DebugLauncherBase(consolePrinter, consolePrinter.processHandler) {

    val dspServer = V8DAPServer(project, client.clientData.pid, launcherParam, consolePrinter)
    val wsPort = launcherParam.port
    private val packageName = launcherParam.packageName
    /**
     * Kotlin runs property initializers in declaration order, so dspServer already exists when its
     * socket's local port is read here.
     */
    override val dspClient: DSPClient =
        this.createClient("devtools", dspServer.dspServerSocket.localPort).apply { this.initialize(project) }
    private var forwardOperation: IForwardOperation? = null

    init {
        // Registering dspServer as a child of this launcher means disposing the launcher also
        // disposes the server.
        Disposer.register(this, dspServer)
    }

    override fun createLaunchArgument(): MutableMap<String, Any> {
        return mutableMapOf("type" to "v8", "request" to "launcher")
    }

    override fun preConditions(): Boolean {
        try {
            var result = false
            // When a tid is present, only the combined key tid + instance is checked, and the
            // instance list is ignored.
            if (launcherParam is V8LauncherParam && launcherParam.tid != null) {
                // tid is read again with an elvis because a property of another object cannot be
                // smart-cast; a null here returns false.
                val tid = launcherParam.tid ?: return false
                result = HarmonyForwardOperation.isSockListening(
                    device,
                    client,
                    tid + launcherParam.instance
                )
                if (result) {
                    forwardOperation = MultiInstanceForwardOperation(
                        wsPort,
                        client,
                        device,
                        launcherParam.instance,
                        tid
                    )
                }
            } else {
                // Instances are tried in list order, and the first listening one wins and is
                // written back into launcherParam.instance. An empty list goes straight to the
                // filesystem check.
                for (s in instances) {
                    result = HarmonyForwardOperation.isSockListening(device, client, s)
                    if (result) {
                        forwardOperation = InstanceForwardOperation(wsPort, client, device, s)
                        launcherParam.instance = s
                        break
                    }
                }
                if (!result) {
                    result = FilesystemForwardOperation.isSockListening(device, client)
                    if (result) {
                        forwardOperation = FilesystemForwardOperation(wsPort, client, device)
                    }
                }
            }
            return result
        } catch (e: Exception) {
            LOG.warn(e.toString())
            return false
        }
    }

    private inner class MyStartTask(val preconditions: () -> Boolean) :
        Task.Backgroundable(project, "Connecting to DevTools for v8\u2026") {

        override fun onThrowable(error: Throwable) {
            ProjectUtils.notifyError("V8 Debug", AceDebuggerBundle.message("debug.server.error"), myProject)
        }

        override fun run(progressIndicator: ProgressIndicator) {
            // There are up to 8 attempts, and the code sleeps after every failure, including the
            // last. If all attempts fail, that costs about 8 seconds before it carries on.
            for (i in 1..8) {
                val success = preconditions.invoke()
                if (success) {
                    break
                }
                // The wait is not cut short when the thread is interrupted.
                Uninterruptibles.sleepUninterruptibly(1, TimeUnit.SECONDS)
            }
            // preConditions sets forwardOperation only on success, so if every attempt failed no
            // forward is created here, yet the server is still started.
            forwardOperation?.let {
                it.createForward()
            }
            // For an emulator, the wrapper gets an extra constructor argument, 0x08. Otherwise the
            // same URL is used.
            val devToolsServiceWrapper: DevToolsServiceWrapper = if (DeviceUtil.isEmulator(device)) {
                DevToolsServiceWrapper("ws://localhost:" + wsPort, 0x08)
            } else {
                DevToolsServiceWrapper("ws://localhost:" + wsPort)
            }
            dspServer.start(devToolsServiceWrapper)
        }
    }

    override fun start(preconditions: () -> Boolean) {
        val myStartTask = MyStartTask(preconditions)
        ProgressManager.getInstance().run(myStartTask)
    }

    override fun dispose() {
        LOG.info("Debugger terminating, so terminating process: $packageName")
        try {
            // The socket client is closed first, and only then is the port forward removed.
            dspClient.closeSocketClient()
            forwardOperation?.removeForward()
            // DdmPreferences timeout is global, so the previous value is saved here and restored
            // in finally, even if the shell command throws.
            val prevTimeOut = DdmPreferences.getTimeOut()
            try {
                DdmPreferences.setTimeOut(5000)
                device.executeShellCommand(
                    "am force-stop $packageName",
                    NullOutputReceiver(), DdmPreferences.getTimeOut().toLong(), DdmPreferences.getTimeOut().toLong(),
                    TimeUnit.MILLISECONDS
                )
            } finally {
                DdmPreferences.setTimeOut(prevTimeOut)
            }
        } catch (e: java.lang.Exception) {
            LOG.warn(e.toString())
        }
    }

    companion object {
        private val LOG = Logger.getInstance(V8Launcher::class.java)
    }
}
