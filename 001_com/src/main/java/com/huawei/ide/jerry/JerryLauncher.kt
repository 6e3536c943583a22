/*
 * Runs a module in the simulator, either under the debugger or in plain run mode. The constructor
 * starts a Node debug adapter process and connects a DAP client to its port. It also registers
 * listeners that end the session when the project closes, the previewer SDK updates or the JS SDK
 * is uninstalled. start() builds the bundle, with a Gradle watch for HosModuleModel modules and an
 * hvigor single-hap assembly otherwise, then starts the previewer and simulator. The launcher is
 * marked STARTED only after both report success, and any failure in that chain calls
 * terminateJerryLauncher; dispose() stops the previewer, disconnects the debuggee in debug mode,
 * kills the adapter and resets the per-project status.
 */
package com.huawei.ide.jerry

import com.google.common.util.concurrent.Uninterruptibles
import com.huawei.dap.framework.DSPClient
import com.huawei.dap.framework.DebugLauncherBase
import com.huawei.dap.framework.LauncherParamBase
import com.huawei.dap.util.LogLevel
import com.huawei.dap.util.ProcessHandlerConsolePrinter
import com.huawei.dap.util.ShellUtils
import com.huawei.deveco.common.message.previewer.PreviewChangeTopic
import com.huawei.deveco.common.message.previewer.PreviewerSdkUpdateListener
import com.huawei.deveco.common.message.sdkmanager.SdkUninstallListener
import com.huawei.deveco.common.message.sdkmanager.SdkUninstallTopic
import com.huawei.deveco.previewer.hos.simulator.DebugPreviewManager
import com.huawei.deveco.previewer.hos.simulator.SimulatorModel
import com.huawei.deveco.previewer.hos.simulator.TaskDebugCallback
import com.huawei.deveco.projectmodel.hos.model.impl.HosModuleModel
import com.huawei.deveco.projectmodel.ohos.model.ModuleModel
import com.huawei.deveco.projectmodel.ohos.model.ProductManager
import com.huawei.deveco.projectmodel.ohos.model.impl.OhosModuleModel
import com.huawei.ide.jerry.action.RunActionWrapper
import com.huawei.ide.jerry.config.JerryLauncherParam
import com.huawei.ide.jerry.gradle.GradleTaskManager
import com.huawei.ide.jerry.hvigor.HvigorTaskBuild
import com.huawei.ide.jerry.util.JerryModuleManager
import com.huawei.ide.jerry.util.JerryUtils
import com.huawei.ide.jerry.util.LauncherStatus
import com.huawei.ide.jerry.util.StreamGobbler
import com.huawei.ide.jerry.webpack.WebPackManager
import com.intellij.execution.process.OSProcessUtil
import com.intellij.execution.ui.RunContentManager
import com.intellij.openapi.application.PathManager
import com.intellij.openapi.diagnostic.Logger
import com.intellij.openapi.externalSystem.task.TaskCallback
import com.intellij.openapi.project.Project
import com.intellij.openapi.project.ProjectManager
import com.intellij.openapi.project.ProjectManagerListener
import com.intellij.openapi.util.SystemInfoRt
import com.intellij.openapi.util.io.FileUtil
import com.intellij.util.messages.MessageBusConnection
import org.apache.commons.io.FileUtils
import org.eclipse.lsp4j.debug.DisconnectArguments
import org.eclipse.lsp4j.debug.services.IDebugProtocolServer
import java.io.IOException
import java.io.InputStream
import java.nio.file.Paths
import java.util.concurrent.CompletableFuture
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit

/**
 * 实现模拟器的调试启动器，负责创建客户端和服务端、启动模拟器并且与模拟器建立连接
 */
class JerryLauncher(

    /**
     * 水杉模块
     */
    val module: ModuleModel,
    mLauncherParam: LauncherParamBase,
    private val consolePrinter: ProcessHandlerConsolePrinter
) : DebugLauncherBase(consolePrinter, consolePrinter.processHandler) {
    /**
     * as? yields null for any other LauncherParamBase, but later reads dereference it with !!, so
     * a JerryLauncherParam is required.
     */
    private val launcherParam = mLauncherParam as? JerryLauncherParam

    private val project: Project = module.projectModel.project

    /**
     * Holds -1 until startJerryAdapter reaches its last step; stopJerryAdapter passes this value
     * to killProcess.
     */
    private var jasProcessId = -1

    /**
     * Used through ifPresent and get(); every previewer call wrapped in ifPresent is skipped when
     * the holder is empty.
     */
    private val previewManager = DebugPreviewManager.getInstance(project)

    /**
     * Runs one task per simulator process that blocks on waitFor, so the simulator callback thread
     * is not held while output is drained.
     */
    private val threadPool = Executors.newCachedThreadPool()

    private var webPackManager: WebPackManager? = null

    /**
     * Registered in init and removed in stopJerryAdapter, so closing the project ends the session
     * only while this launcher is live.
     */
    private val myProjectListener = object : ProjectManagerListener {
        override fun projectClosingBeforeSave(project: Project) {
            terminateJerryLauncher()
        }
    }

    /**
     * Created in init against the adapter's --server port; dspServer below is its remote proxy,
     * used by dispose to send disconnect.
     */
    override val dspClient: DSPClient

    private val dspServer: IDebugProtocolServer

    /**
     * messageBusConnection is shared by every instance, so a new launcher drops the subscriptions
     * of the previous one.
     */
    companion object {
        /** 日志处理. */
        val LOG = Logger.getInstance(JerryLauncher::class.java)
        /**
         * Shared by every launcher instance, so each new launcher first disconnects whatever
         * connection the previous launcher left open.
         */
        private var messageBusConnection: MessageBusConnection? = null
    }

    init {

        // Must run before terminateWhenSdkJsUpdate: it replaces the shared connection, and the SDK
        // uninstall subscription is then added to that same connection.
        terminateWhenPreviewerUpdate()
        terminateWhenSdkJsUpdate()
        if (launcherParam != null) {
            // The adapter is started before createClient so its port has a listener;
            // startJerryAdapter waits a fixed 2 seconds for that.
            startJerryAdapter(launcherParam.adapterDir)
        }
        dspClient = createClient("simulator", launcherParam!!.adapterPort)
        // 获取DSP服务端代理对象
        dspServer = dspClient.debugProtocolServer
        // 添加项目关闭监听
        ProjectManager.getInstance().addProjectManagerListener(project, myProjectListener)
        // INITIALIZED is set only after the client, the server proxy and the close listener are
        // all in place.
        JerryLauncherManager.setCurrentStatus(project, LauncherStatus.INITIALIZED)
    }

    private fun startJerryAdapter(adapterDir: String) {
        // The adapter's scripts live under adapterDir/out, which also becomes the working
        // directory, so ./debugAdapter.js resolves there.
        var file = Paths.get(adapterDir, "out").toFile()
        if (!file.exists()) {
            JerryUtils.notifyError("Jerry adapter file not found.", project, false)
            return
        }
        // 启动jas命令
        val pb = ProcessBuilder()
        val nodePath = JerryUtils.getNodeHome()
        val nodeExec = if (SystemInfoRt.isWindows) {
            "node.exe"
        } else {
            "node"
        }
        // Node home is the configured directory when it holds the executable directly, otherwise
        // its bin subdirectory; for example, a node directory with only bin/node inside resolves
        // to that bin folder.
        var myNodeHome = if (FileUtils.getFile(nodePath, nodeExec).exists()) {
            FileUtils.getFile(nodePath)
        } else {
            FileUtils.getFile(nodePath, "bin")
        }
        if (!myNodeHome.exists() || !myNodeHome.isDirectory) {
            JerryUtils.notifyError("Node home is invalid.", project, false)
            return
        }
        val nodeCanonicalPath: String = FileUtil.toCanonicalPath(Paths.get(myNodeHome.canonicalPath, "node").toString())
        // --server is the port the DAP client connects to, and --debug-port is the engine port
        // that SimulatorModel.debugPort also gets in debug mode.
        val arguments = mutableListOf(nodeCanonicalPath, "--nolazy", "./debugAdapter.js",
            "--server=${launcherParam!!.adapterPort}", "--log-home=${PathManager.getLogPath()}",
            "--debug-port=${launcherParam.port}", "--debug-log=${LogLevel.VERBOSE.number}")
        pb.directory(file)
        pb.command(arguments)
        // stderr is merged into stdout, so the adapter has a single output stream.
        pb.redirectErrorStream(true)
        val myProcess = pb.start()
        // A fixed delay with no readiness check; if the adapter needs longer than 2 seconds to
        // listen, the client connection made next can fail.
        Uninterruptibles.sleepUninterruptibly(2L, TimeUnit.SECONDS)
        this.jasProcessId = OSProcessUtil.getProcessID(myProcess)
    }

    /**
     * No checks are made before start; every call passes.
     */
    override fun preConditions(): Boolean {
        return true
    }

    /**
     * 启动
     *
     * @param preconditions 预置条件
     */
    override fun start(preconditions: () -> Boolean) {
        // Status goes INITIALIZED → STARTING here, then to STARTED or, through termination, to
        // TERMINATING and TERMINATED.
        JerryLauncherManager.setCurrentStatus(project, LauncherStatus.STARTING)
        // 执行构建任务
        buildJsBundle().thenCompose {
            startPreviewManager()
        }.thenApply {
            // Reached only after both the previewer and simulator callbacks succeed, because
            // startPreviewManager returns allOf of their futures.
            JerryLauncherManager.setCurrentStatus(project, LauncherStatus.STARTED)
            RunActionWrapper.updateStatus()
        }.exceptionally { ex ->
            LOG.warn(ex.toString())
            // Any exceptional completion from the build, previewer or simulator step ends the
            // session here.
            terminateJerryLauncher()
        }
    }

    /**
     * 构建前端产物
     * @return 构建任务
     */
    private fun buildJsBundle(): CompletableFuture<Void> {
        // HosModuleModel modules take the Gradle path and any other module goes to hvigor, where
        // it is cast to OhosModuleModel.
        if (module is HosModuleModel) {
            return buildGradleJsBundle()
        } else {
            return buildHvigorBundle()
        }
    }

    private fun buildGradleJsBundle(): CompletableFuture<Void> {
        // Completed by the Gradle callback, not by watchProject returning, so start() waits for
        // the build result.
        val future = CompletableFuture<Void>()
        val taskCallback = object : TaskCallback {
            override fun onSuccess() {
                // In run mode, webpack is started after each successful build. A webpack failure
                // only raises a notification, and the future still completes, so the previewer
                // still starts.
                if (!isDebug) {
                    webPackManager = WebPackManager(project, module)
                    val isSuccess = webPackManager!!
                        .runWebPack(
                            launcherParam!!.deviceType,
                            "default",
                            launcherParam!!.variant,
                            false
                        )
                    if (!isSuccess) {
                        JerryUtils.notifyError("Unable to start webpack.", project, false)
                    }
                }
                future.complete(null)
            }

            override fun onFailure() {
                JerryUtils.notifyError(
                    "Startup has been terminated because the build task failed. Please try again later.",
                    project,
                    false
                )
                // Failing the future sends start() to its exceptionally branch, which terminates
                // the launcher.
                future.completeExceptionally(RuntimeException("Build Task failed"))
            }
        }

        GradleTaskManager.watchProject(project, taskCallback, launcherParam!!.variant, module.moduleName)
        return future
    }

    private fun buildHvigorBundle(): CompletableFuture<Void> {
        // 构建前端产物
        val future = CompletableFuture<Void>()
        val product = ProductManager.getInstance().getCurrentProduct(module.projectModel)
        HvigorTaskBuild.isAssembleSingleHapSuccess(
            project,
            module as OhosModuleModel,
            JerryModuleManager.getOhosEnvironment(project), product
        ).thenAccept {
            // A null result counts as a failed build, the same as false.
            if (it != true) {
                JerryUtils.notifyError(
                    "Startup has been terminated because the build task failed. Please try again later.",
                    project,
                    false
                )
                future.completeExceptionally(RuntimeException("Build Task failed"))
                return@thenAccept
            }
            // Same webpack step as the Gradle path, but with the launcher's instance and an empty
            // variant.
            if (!isDebug) {
                webPackManager = WebPackManager(project, module)
                val isSuccess = webPackManager!!
                    .runWebPack(
                        launcherParam!!.deviceType,
                        launcherParam!!.instance,
                        "",
                        false
                    )
                if (!isSuccess) {
                    JerryUtils.notifyError("Unable to start webpack.", project, false)
                }
            }
            future.complete(null)
        }.exceptionally { ex ->
            future.completeExceptionally(ex)
            null
        }
        return future
    }

    /**
     * 启动模拟器
     * @return 预览器与模拟器进程均启动完成后结束的任务
     */
    private fun startPreviewManager(): CompletableFuture<Void> {
        // Two futures: future follows the previewer callback and procFuture follows the simulator
        // process callback.
        val future = CompletableFuture<Void>()
        val procFuture = CompletableFuture<Void>()

        // Debug mode passes the adapter's engine port and runType "Debug"; run mode uses watch
        // mode, port 0 and runType "Running".
        val simulatorModel = if (isDebug) {
            SimulatorModel().apply {
                currentModule = module
                deviceType = launcherParam!!.deviceType
                setDebugCallback(PreviewManagerCallback(future))
                processCallback = SimulatorProcessCallback(procFuture)
                debugPort = launcherParam!!.port
                runType = "Debug"
            }
        } else {
            SimulatorModel().apply {
                currentModule = module
                deviceType = launcherParam!!.deviceType
                isWatchMode = true
                debugPort = 0
                setDebugCallback(PreviewManagerCallback(future))
                processCallback = SimulatorProcessCallback(procFuture)
                runType = "Running"
            }
        }
        // When the holder is empty, runDebugPreviewer is not called and neither callback fires, so
        // the returned future stays incomplete.
        previewManager.ifPresent { dpm ->
            dpm.runDebugPreviewer(simulatorModel, launcherParam!!.shapeAndResolution)
        }
        // allOf completes only after both complete normally, and fails if either fails.
        return CompletableFuture.allOf(procFuture, future)
    }

    /**
     * PreviewManager回调
     */
    private inner class PreviewManagerCallback(private val future: CompletableFuture<Void>) : TaskDebugCallback() {
        /**
         * In debug mode, the DAP initialize handshake is joined on the callback thread before the
         * future completes, so STARTED implies an initialized session.
         */
        override fun onSuccess() {
            if (isDebug){
                dspClient.initialize(project).join()
            }
            future.complete(null)
        }

        override fun onFailure() {
            JerryUtils.notifyError(
                "Failed to start the Previewer. Try again. If the issue persists, collect logs and choose Help > Contact Support for assistance.",
                project,
                true
            )
            // Fails the allOf in startPreviewManager, which leads start() to terminate the
            // launcher.
            future.completeExceptionally(RuntimeException("Startup previewer manager failed."))
        }
    }

    /**
     * SimulatorProcess回调
     */
    private inner class SimulatorProcessCallback(private val future: CompletableFuture<Void>) : TaskDebugCallback() {
        override fun onSuccess() {
            // When the callback carries a process, its output is copied to the run console.
            if (process != null) {
                traceConsoleLog(process)
            }
            // The previewer window is shown only after the simulator process has reported success.
            previewManager.get()?.showDebugPreviewer()
            future.complete(null)
        }

        override fun onFailure() {
            JerryUtils.notifyError(
                "Failed to start the simulator. Try again. If the issue persists, collect logs and choose Help > Contact Support for assistance.",
                project,
                true
            )
            future.completeExceptionally(RuntimeException("Start simulator failed."))
        }
    }

    /**
     * Two gobblers copy stderr (flag true) and stdout (flag false) to the console. waitFor blocks
     * until the simulator exits, and a non-zero exit code is only logged. The joins make sure all
     * remaining output is printed before the task ends.
     */
    private fun traceConsoleLog(process: Process) {
        threadPool.execute {
            try {
                val error: InputStream = process.errorStream
                val errorGobbler =
                    StreamGobbler(error, consolePrinter, project, launcherParam!!.deviceType, true)
                val output: InputStream = process.inputStream
                val outputGobbler =
                    StreamGobbler(output, consolePrinter, project, launcherParam!!.deviceType, false)
                errorGobbler.start()
                outputGobbler.start()
                val exitVal = process.waitFor()
                if (exitVal != 0) {
                    LOG.warn("Error exit.")
                }
                outputGobbler.join()
                errorGobbler.join()
            } catch (e: IOException) {
                LOG.error(e)
            } catch (e: InterruptedException) {
                LOG.error(e)
            }
        }
    }


    /**
     * Sent as DAP launch arguments. In run mode, for example, the map carries type "simulator",
     * request "launch", both roots, debugServer set to adapterPort, and noDebug 1.
     */
    override fun createLaunchArgument(): MutableMap<String, Any> {
        val launchArgument = mutableMapOf<String, Any>(
            "type" to "simulator",
            "request" to "launch",
            "name" to "Launching in simulator",
            "localRoot" to launcherParam!!.sourceRoot,
            "targetRoot" to launcherParam.outputRoot,
            "debugServer" to launcherParam.adapterPort,
        )
        if (!launcherParam.isDebug) {
            launchArgument["noDebug"] = 1
        }
        return launchArgument
    }

    override fun dispose() {
        // TERMINATING is set before any shutdown step so status readers see the session ending.
        JerryLauncherManager.setCurrentStatus(project, LauncherStatus.TERMINATING)
        //停止模拟器
        previewManager.ifPresent { it.stopDebugPreviewer(module) }
        JerryModuleManager.clearOhosEnvironment(project)
        // In debug mode, the adapter is killed only after the disconnect with terminateDebuggee
        // completes, whatever its result. Run mode kills the adapter and webpack at once.
        if (isDebug) {
            val disconnectArguments = DisconnectArguments()
            disconnectArguments.restart = false
            disconnectArguments.terminateDebuggee = true
            dspServer.disconnect(disconnectArguments).whenComplete { _, _ ->
                stopJerryAdapter()
            }
        }else{
            stopJerryAdapter()
            //停止webpack服务
            webPackManager?.killWebpack()
        }
    }

    /**
     * Undoes the constructor's setup: kills the adapter process, removes the close listener,
     * clears the current launcher and sets TERMINATED.
     */
    private fun stopJerryAdapter() {
        ShellUtils.killProcess(jasProcessId)
        //移除项目关闭监听
        ProjectManager.getInstance().removeProjectManagerListener(project, myProjectListener)
        JerryLauncherManager.setCurrentLauncher(project, null)
        JerryLauncherManager.setCurrentStatus(project, LauncherStatus.TERMINATED)
        // Refreshes the run action so it reflects the TERMINATED status.
        RunActionWrapper.updateStatus()
    }

    /**
     * 是否以调试模式启动
     */
    val isDebug: Boolean
        get() = launcherParam!!.isDebug

    /**
     * Returns null when the constructor received a parameter that is not a JerryLauncherParam.
     */
    fun getLaunchParameter(): JerryLauncherParam? {
        return launcherParam
    }

    /**
     * Matches substrings of adapter error output. The three checks are independent, so a message
     * containing several patterns triggers each one; only the spawn error notifies without
     * terminating.
     */
    override fun onError(content: String) {
        if (content.contains("Simulator error message: Error: spawn")) {
            JerryUtils.notifyError("The Previewer plugin not fully installed. Please verify.", project, false)
        }
        if (content.contains("connect ECONNREFUSED")) {
            JerryUtils.notifyError("Jerry Adapter fails to connect to the engine.", project, false)
            // 停止运行
            terminateJerryLauncher()
        }
        if (content.contains("Simulator error message: Error: This socket has been ended by the other party")) {
            JerryUtils.notifyError("Adapter server or engine stopped abnormally.", project, false)
            // 停止运行
            terminateJerryLauncher()
        }
    }

    /**
     * Webpack runs only in run mode, so it is killed here before the base class terminate is
     * called.
     */
    fun terminateJerryLauncher() {
        if (!isDebug) {
            webPackManager?.killWebpack()
        }
        terminate()
    }

    /**
     * Drops the previous launcher's shared connection, then connects again scoped to the project,
     * so the subscription is disposed with the project.
     */
    private fun terminateWhenPreviewerUpdate() {
        messageBusConnection?.disconnect()
        messageBusConnection = project.messageBus.connect(project)
        messageBusConnection!!.subscribe(PreviewChangeTopic.PREVIEWER_SDK_UPDATE_TOPIC, PreviewerSdkUpdateListener { param ->
            val descriptors = RunContentManager.getInstance(project)
                .allDescriptors
            // Only run and debug tool windows are considered; any of them with a live process
            // terminates this launcher, whichever configuration owns it.
            for (descriptor in descriptors) {
                // 只处理调试窗口和运行窗口
                if (!(descriptor.attachedContent?.helpId?.contains("debugging.DebugWindow") == true ||
                        descriptor.attachedContent?.helpId?.contains("ideaInterface.run") == true)) {
                    continue
                }
                if (descriptor.processHandler?.isProcessTerminated == false) {
                    // For the default project, the listener returns at once, without terminating
                    // and without setting STATUS.
                    if (project.isDefault) {
                        return@PreviewerSdkUpdateListener
                    }
                    terminateJerryLauncher()
                }
            }
            // STATUS is filled with "success" only when no other listener has already set it.
            if (!param.containsKey("STATUS")) {
                param["STATUS"] = "success"
            }
        })
    }

    private fun terminateWhenSdkJsUpdate() {
        val project = module.projectModel.project
        // Reuses the connection opened by terminateWhenPreviewerUpdate; it creates one only if
        // that step has not run.
        if (messageBusConnection == null) {
            messageBusConnection = project.messageBus.connect(project)
        }
        messageBusConnection!!.subscribe(SdkUninstallTopic.UNINSTALL_JS.topic(), SdkUninstallListener { ctx ->
            terminateJerryLauncher()
            // Marks the uninstall context successful after the launcher has been terminated.
            ctx.isSuccess = true
        })
    }


}
