/*
 * Turns an app launch that has already started on a HarmonyOS device or simulator into either a
 * run with a live debug adapter or a JavaScript debug session in the IDE. The private execute
 * resets the ports and prepares a launcher in a background task. Then, on the UI thread, it either
 * starts the launcher directly (run mode, or a ConnectServerLauncher) or builds an XDebugSession
 * around the launcher's adapter client. Building the session detaches the launch's process handler
 * and moves its console text, termination and session info to the debug process handler. It also
 * registers the session with DebugSessionManager under the device serial and pid. The inner
 * process and device listeners share launcher, sessionList and mutiTab, and tear things down when
 * the process ends or the debugged device goes offline.
 */
package com.huawei.deveco.ace.debug.hos.run

import com.android.ddmlib.AndroidDebugBridge
import com.android.ddmlib.Client
import com.android.ddmlib.IDevice
import com.android.ddmlib.OhosClient
import com.android.tools.idea.explorer.adbimpl.AdbDeviceFileSystemService
import com.android.tools.idea.run.AndroidAppRunConfigurationBase
import com.android.tools.idea.run.AndroidProcessText
import com.android.tools.idea.run.AndroidSessionInfo
import com.android.tools.idea.run.ConsoleProvider
import com.android.tools.idea.run.util.ProcessHandlerLaunchStatus
import com.google.common.util.concurrent.Uninterruptibles
import com.huawei.dap.debug.DAPXDebugProcess
import com.huawei.dap.debug.EditorsProviderFactory
import com.huawei.dap.debug.breakpoints.DAPBreakpointManager
import com.huawei.dap.framework.DebugLauncherBase
import com.huawei.dap.framework.LauncherParamBase
import com.huawei.dap.util.ProcessHandlerConsolePrinter
import com.huawei.deveco.ace.debug.breakpoint.AceLineBreakpointType
import com.huawei.deveco.ace.debug.hos.config.DebugEngine
import com.huawei.deveco.ace.debug.hos.run.dual.DualAceJavaDebugProcess
import com.huawei.deveco.ace.debug.hos.run.test.HosTestDebugProcess
import com.huawei.deveco.ace.debug.hos.sourcemap.HarmonyForwardOperation
import com.huawei.deveco.ace.debug.hos.utils.TraceUtil
import com.huawei.deveco.ace.debug.hos.utils.UpdateWatchesUtil
import com.huawei.deveco.ace.debug.psi.JavaScriptPsiHelper
import com.huawei.deveco.ace.debug.server.message.CallBack
import com.huawei.deveco.ace.debug.utils.AceConstants
import com.huawei.deveco.ace.debug.utils.AceDebuggerBundle
import com.huawei.deveco.hos.harmony.project.model.facet.HarmonyFacet
import com.huawei.deveco.ohos.debugcommon.debugger.DebugType
import com.huawei.deveco.ohos.debugcommon.debugger.DebuggerState
import com.huawei.deveco.ohos.debugcommon.module.ModuleWrapper
import com.huawei.deveco.ohos.debugcommon.processhandler.DebugSessionManager
import com.huawei.deveco.projectmodel.hos.model.impl.HosModuleModel
import com.huawei.deveco.projectmodel.hos.utils.ModuleUtil
import com.huawei.deveco.projectmodel.ohos.model.ModuleModel
import com.huawei.deveco.projectmodel.ohos.model.ProjectModel
import com.huawei.deveco.projectmodel.ohos.model.ProjectModelManager
import com.huawei.deveco.projectmodel.ohos.model.impl.OhosAbility
import com.huawei.deveco.qjs.util.QjsConstants
import com.huawei.deveco.sourcemap.util.ModuleManager
import com.huawei.deveco.sourcemap.util.ProjectUtils
import com.huawei.deveco.v8.util.V8Constants
import com.huawei.ide.jerry.JerryLauncher
import com.huawei.ide.jerry.JerryLauncherManager
import com.huawei.ide.jerry.action.RunActionWrapper
import com.huawei.ide.jerry.util.JerryModuleManager
import com.intellij.debugger.engine.JavaDebugProcess
import com.intellij.debugger.impl.DebuggerContextImpl
import com.intellij.debugger.impl.DebuggerSession
import com.intellij.execution.configurations.RunConfiguration
import com.intellij.execution.executors.DefaultDebugExecutor
import com.intellij.execution.executors.DefaultRunExecutor
import com.intellij.execution.process.ProcessAdapter
import com.intellij.execution.process.ProcessEvent
import com.intellij.execution.process.ProcessHandler
import com.intellij.execution.runners.ExecutionEnvironment
import com.intellij.execution.ui.RunContentDescriptor
import com.intellij.openapi.application.ApplicationManager
import com.intellij.openapi.diagnostic.Logger
import com.intellij.openapi.fileEditor.FileDocumentManager
import com.intellij.openapi.fileTypes.FileType
import com.intellij.openapi.module.Module
import com.intellij.openapi.progress.ProgressIndicator
import com.intellij.openapi.progress.ProgressManager
import com.intellij.openapi.progress.Task
import com.intellij.openapi.project.Project
import com.intellij.xdebugger.XDebugProcess
import com.intellij.xdebugger.XDebugProcessStarter
import com.intellij.xdebugger.XDebugSession
import com.intellij.xdebugger.XDebugSessionListener
import com.intellij.xdebugger.XDebuggerManager
import kotlin.jvm.internal.Ref
import org.jetbrains.concurrency.AsyncPromise
import org.jetbrains.concurrency.Promise
import java.util.Locale
import java.util.Optional
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicBoolean

/**
 * Holds the state of one launch. The many constructors differ only in whether the app is reached
 * through a ddmlib Client or an OhosClient, and which of isOhosTest, isDual, state or
 * shapeAndResolution they also set.
 */
open class HarmonyAceProgramRunner {
    internal val environment: ExecutionEnvironment
    internal val module: ModuleWrapper
    /**
     * Null when the runner is built from an OhosClient. Device and pid lookups then fall back to
     * ohosClient.
     */
    internal val client: Client?
    internal val deviceType: String
    /**
     * Set by prepareLauncher on the Jerry path. The termination and device listeners read it to
     * decide what to dispose.
     */
    internal var launcher: DebugLauncherBase? = null
    /**
     * Open so a subclass can supply its own printer. It first writes to the launch's process
     * handler, then to the debug session's handler once updateProcessHandler switches it.
     */
    internal open val consolePrinter = ProcessHandlerConsolePrinter()
    /**
     * When true, createDebugProcess builds a HosTestDebugProcess, and teardown leaves other debug
     * sessions running.
     */
    internal var isOhosTest = false
    internal var isJsAttach = false
    internal var isDual = false
    private var consoleProvider: ConsoleProvider? = null
    /**
     * Forwarded unchanged to JerryLauncherManager.createLauncher.
     */
    internal var shapeAndResolution = mapOf<String, String>()
    /**
     * Kept so the device listener can detach the launch's handler when the device goes away.
     */
    internal var oldProcessHandler: ProcessHandler? = null
    /**
     * The number of polls isMultiInstance makes. With its 200 ms sleep between polls, that is
     * about 4 seconds of waiting before it gives up.
     */
    private val timeoutCount = 20
    internal val instanceName = "default"
    /**
     * Set only by the OhosClient constructors. equalsDevice compares the serial number of a
     * disconnected device against this device's serial.
     */
    private var device: IDevice? = null
    internal var ohosClient: OhosClient? = null
    var state: DebuggerState? = null
    /**
     * Cleared with setRelease when a ConnectServerLauncher is torn down on process termination.
     */
    internal val mutiTab = AtomicBoolean(false)
    /**
     * The sessions this runner registered with DebugSessionManager. AceProcessListener unregisters
     * all of them and empties the list.
     */
    private val sessionList: MutableList<XDebugSession> = mutableListOf()

    /**
     * Primary constructor. Every other constructor delegates to it, directly or through another
     * constructor.
     */
    constructor(environment: ExecutionEnvironment, module: ModuleWrapper, client: Client?, deviceType: String) {
        this.environment = environment
        this.module = module
        this.client = client
        this.deviceType = deviceType
    }

    constructor(
        environment: ExecutionEnvironment,
        module: ModuleWrapper,
        client: Client,
        deviceType: String,
        isOhosTest: Boolean
    ) : this(environment, module, client as Client?, deviceType) {
        this.isOhosTest = isOhosTest
    }

    constructor(environment: ExecutionEnvironment, state: DebuggerState, client: Client, deviceType: String) : this(
        environment, state.moduleWrapper, client as Client?, deviceType
    ) {
        this.state = state
    }

    constructor(
        environment: ExecutionEnvironment,
        state: DebuggerState,
        client: Client,
        deviceType: String,
        isOhosTest: Boolean
    ) : this(environment, state, client, deviceType) {
        this.isOhosTest = isOhosTest

    }

    constructor(
        isDual: Boolean,
        environment: ExecutionEnvironment,
        state: DebuggerState,
        client: Client,
        deviceType: String
    ) : this(environment, state, client, deviceType) {
        this.isDual = isDual
    }

    constructor(
        environment: ExecutionEnvironment,
        module: ModuleWrapper,
        ohosClient: OhosClient,
        deviceType: String
    ) : this(environment, module, null, deviceType) {
        this.ohosClient = ohosClient
        // The device comes from the OhosClient, so equalsDevice can match it on disconnect.
        this.device = ohosClient.device
    }

    constructor(
        environment: ExecutionEnvironment,
        module: ModuleWrapper,
        ohosClient: OhosClient,
        deviceType: String,
        isOhosTest: Boolean
    ) : this(environment, module, ohosClient, deviceType) {
        this.isOhosTest = isOhosTest
    }

    constructor(
        environment: ExecutionEnvironment,
        state: DebuggerState,
        ohosClient: OhosClient,
        deviceType: String
    ) : this(
        environment, state.moduleWrapper, ohosClient, deviceType
    ) {
        this.state = state
    }

    constructor(
        environment: ExecutionEnvironment,
        state: DebuggerState,
        ohosClient: OhosClient,
        deviceType: String,
        isOhosTest: Boolean
    ) : this(environment, state, ohosClient, deviceType) {
        this.isOhosTest = isOhosTest
    }

    constructor(
        isDual: Boolean,
        environment: ExecutionEnvironment,
        state: DebuggerState,
        ohosClient: OhosClient,
        deviceType: String
    ) : this(environment, state, ohosClient, deviceType) {
        this.isDual = isDual
    }

    constructor(
        environment: ExecutionEnvironment,
        module: ModuleWrapper,
        client: Client?,
        deviceType: String,
        shapeAndResolution: Map<String, String>
    ) : this(environment, module, client, deviceType) {
        this.shapeAndResolution = shapeAndResolution
    }

    constructor(
        environment: ExecutionEnvironment,
        module: ModuleWrapper,
        client: Client,
        deviceType: String,
        isOhosTest: Boolean,
        consoleProvider: ConsoleProvider
    ) : this(environment, module, client, deviceType, isOhosTest) {
        this.consoleProvider = consoleProvider
    }

    fun execute(launchStatus: ProcessHandlerLaunchStatus,packageName: String): Promise<RunContentDescriptor> {
        // A launch that has already ended gets a pending promise that nothing completes, and no
        // launcher is prepared.
        return if (launchStatus.isLaunchTerminated) {
            AsyncPromise()
        } else {
            val processHandler = launchStatus.processHandler
            execute(processHandler,packageName)
        }
    }

    fun setJsAttach(isJsAttach: Boolean) {
        this.isJsAttach = isJsAttach
    }

    private fun execute(oldProcessHandler: ProcessHandler, packageName:String): Promise<RunContentDescriptor> {
        // Both engine ports go back to their fixed default before each launch, so a value changed
        // during a previous launch does not carry over.
        resetPort()
        val promise = AsyncPromise<RunContentDescriptor>()
        this.oldProcessHandler = oldProcessHandler
        // This listener unregisters the sessions and, on its second termination callback, disposes
        // the launcher.
        oldProcessHandler.addProcessListener(AceProcessListener(oldProcessHandler))
        consolePrinter.setProcessHandler(oldProcessHandler)
        // The start of the timing that trace later reports when the first resume or pause arrives.
        val startTime = System.currentTimeMillis()
        //prepare launcher
        prepareLauncher(consolePrinter,packageName)
            .then { debugLauncher: DebugLauncherBase? ->
                ApplicationManager.getApplication()
                    .invokeAndWait {
                        // invokeAndWait runs this block on the UI thread, because the launcher is
                        // delivered from a background task and session creation touches the UI.
                        if (environment.getExecutor() is DefaultRunExecutor) {
                            consolePrinter.setProcessHandler(oldProcessHandler)
                            // Only the debug-session branch below completes the returned promise.
                            // In run mode and in the ConnectServerLauncher branch it stays
                            // pending, and the launcher is only started.
                            debugLauncher!!.dspClient.messageTracer = { message ->
                                // run mode has no debug session, so the adapter traffic goes to the console
                                consolePrinter.stdout(message.toString())
                            }
                            debugLauncher.start()
                            return@invokeAndWait
                        }
                        // A ConnectServerLauncher is started without a session here. Its callback
                        // object is built in createConnectServerLauncher.
                        if (debugLauncher is ConnectServerLauncher) {
                            debugLauncher.start()
                        } else {
                            val session = createDebugSession(debugLauncher!!, oldProcessHandler, startTime)
                            promise.setResult(session.runContentDescriptor)
                        }
                    }
            }.onError {
                // Preparation failures, such as the message set by the Jerry task's catch, are
                // logged and then passed to the caller through the promise.
                LOG.error(it.toString())
                promise.setError(it)
            }
        return promise
    }

    private fun createDebugSession(
        debugLauncherBase: DebugLauncherBase,
        oldProcessHandler: ProcessHandler,
        startTime: Long
    ): XDebugSession {
        // Saves every open document before the debug tab opens.
        FileDocumentManager.getInstance().saveAllDocuments()
        val reuseRunDescriptor = environment.getContentToReuse()
        // Detaching leaves the launched app running while the handler stops owning it. The new
        // debug process handler takes over the console and lifecycle.
        oldProcessHandler.detachProcess()
        // Only a run profile named "Super App" gets the module name appended, for example "Super
        // App-entry". Other profiles keep their own name.
        val name = if (environment.runProfile.name == "Super App") "${environment.runProfile.name}-${ProjectUtils.getModuleName(module)}" else environment.runProfile.name
        val session = XDebuggerManager.getInstance(environment.project).startSessionAndShowTab(
            name, AceConstants.SINGLE_DEVICE, reuseRunDescriptor, false,
            object : XDebugProcessStarter() {
                override fun start(session: XDebugSession): XDebugProcess {
                    return createDebugProcess(session, debugLauncherBase)
                }
            }
        )
        // Shared by the JS resume listener and the Java pause listener, so only whichever event
        // comes first records the launch time.
        val paused = Ref.BooleanRef()
        val hosDeviceChangeListenerImpl = HosDeviceChangeListenerImpl(session)
        // Real devices are watched for disconnects. The listener is removed again when the session
        // stops.
        if (!DebugEngine.isSimulator(deviceType)) {
            AndroidDebugBridge.addDeviceChangeListener(hosDeviceChangeListenerImpl)
        }
        session.addSessionListener(object : XDebugSessionListener {
            override fun sessionResumed() {
                super.sessionResumed()
                if (!paused.element) {
                    val time = System.currentTimeMillis() - startTime
                    trace(time, true)
                    paused.element = true
                }
            }

            override fun sessionStopped() {
                AndroidDebugBridge.removeDeviceChangeListener(hosDeviceChangeListenerImpl)
            }
        })
        session.setBreakpointMuted(false)
        // Casts unconditionally, so createDebugProcess and any override must return a
        // DAPXDebugProcess.
        val debugProcess: DAPXDebugProcess = session.debugProcess as DAPXDebugProcess
        debugProcess.start()
        // In dual mode the Java side can hit a pause before the JS side resumes. That pause is
        // then traced as the non-JS case.
        if (session.debugProcess is DualAceJavaDebugProcess) {
            val javaDebugProcess: JavaDebugProcess =
                (session.debugProcess as DualAceJavaDebugProcess).javaDebugProcess!!
            javaDebugProcess.debuggerSession
                .contextManager
                .addListener { _: DebuggerContextImpl, event: DebuggerSession.Event? ->
                    if (event != null && event == DebuggerSession.Event.PAUSE && !paused.element) {
                        val time = System.currentTimeMillis() - startTime
                        trace(time, false)
                        paused.element = true
                    }
                }
        }
        // The launcher starts only after the debug process has started and the listeners are
        // attached, so early adapter events have a session to go to.
        debugLauncherBase.start()
        // Registers the session under the device serial and pid so AceProcessListener can
        // unregister it later.
        addDebugSession(session, client, ohosClient)
        val newProcessHandler = session.debugProcess.processHandler
        // Copies the text already printed for the launch into the debug console, so launch output
        // is not lost when the tab changes.
        val oldText = AndroidProcessText.get(oldProcessHandler)
        if (oldText != null) {
            oldText.printTo(newProcessHandler)
        }
        updateProcessHandler(session, oldProcessHandler, consolePrinter, reuseRunDescriptor)
        return session
    }

    private fun resetPort() {
        V8Constants.DEFAULT_WS_PORT = 15038
        QjsConstants.DEFAULT_QJS_PORT = 15038
    }

    private fun prepareLauncher(consolePrinter: ProcessHandlerConsolePrinter?,packageName: String): Promise<DebugLauncherBase> {
        val promise = AsyncPromise<DebugLauncherBase>()

        val project = environment.project
        // A module that is not an ohos module goes to PrepareLauncherTask, which receives this
        // runner and completes the same promise.
        if (!module.isOhosModule) {
            // a legacy module: the launcher of the device type's engine (Jerry, QuickJS, V8 or Ark)
            ProgressManager.getInstance().run(PrepareLauncherTask(this, consolePrinter!!, promise, packageName, project))
            return promise
        }
        ProgressManager.getInstance().run(
            object : Task.Backgroundable(project, "Prepare Jerry Launcher", false) {
                override fun run(indicator: ProgressIndicator) {
                    indicator.text = "Prepare Jerry Launcher"
                    indicator.isIndeterminate = false
                    // The bar is set to full at once. No progress is reported while the launcher
                    // is created.
                    indicator.fraction = 1.0
                    try {
                        // The Jerry launcher debugs the simulator itself (a connect server needs a device).
                        launcher = createJerryLauncher(consolePrinter!!,packageName)
                        promise.setResult(launcher as DebugLauncherBase)
                    } catch (e: Exception) {
                        // The cause's message is preferred over the wrapper's message. If neither
                        // exists, the text is the string "null".
                        promise.setError(e.cause?.message ?: e.message.toString())
                    }
                }
            })

        return promise
    }

    /**
     * Registers the module with the module maps and the run environment before creating the
     * launcher. The debug flag is true only under DefaultDebugExecutor, and the source path is
     * taken from the first ability in the module's ability list.
     */
    internal fun createJerryLauncher(consolePrinter: ProcessHandlerConsolePrinter, target: String): JerryLauncher {
        RunActionWrapper.replaceRunActions()
        // the launch parameters find the module's build paths by its folder (as PrepareLauncherTask registers it)
        ModuleManager.addModuleMap(module.ohosModule)
        JerryModuleManager.addModuleModeMap(module.ohosModule)
        JerryModuleManager.addOhosEnvironment(module.ohosModule.projectModel.project, environment)
        return JerryLauncherManager.createLauncher(
            module.ohosModule,
            module.ohosModule.modulePath,
            environment.executor is DefaultDebugExecutor,
            consolePrinter,
            deviceType,
            isOhosTest,
            target,
            shapeAndResolution,
            (module.ohosModule.abilityList[0] as OhosAbility).srcPath
        )
    }

    /**
     * Returns the first HosModuleModel in the project's model list whose modulePath is a prefix of
     * this module's path. For a module at /p/entry, a model at /p/entry matches, and so does one
     * at /p if it comes earlier in the list. With no project model the list is empty, and the
     * result is null.
     */
    internal fun getModuleModel(module: Module): HosModuleModel? {
        val models: List<ModuleModel> = ArrayList(
            Optional.ofNullable(ProjectModelManager.getInstance().getTargetProjectModel(module.project))
                .map { obj: ProjectModel -> obj.moduleModelList }
                .orElse(ArrayList()))

        val path = ModuleUtil.getModulePath(module)
        for (model in models) {
            val modulePath = model.modulePath
            if (path.startsWith(modulePath) && model is HosModuleModel) {
                return model
            }
        }
        return null
    }

    /**
     * Polls the device up to timeoutCount times. If a socket named after the package is listening,
     * the app is multi-instance (true). If the instance socket is listening instead, the app is
     * single-instance (false). For Ark that socket is "PandaDebugger"; otherwise the name comes
     * from launcherParamBase. If neither appears, it logs a warning and returns false.
     */
    internal fun isMultiInstance(
        client: Client?,
        packageName: String,
        launcherParamBase: LauncherParamBase,
        isArk: Boolean,
        ohosClient: OhosClient? = null
    ): Boolean {
        for (i in 1..timeoutCount) {
            // Prefers the Client's device. The ohosClient's device is used only when there is no
            // Client.
            val device = client?.device ?: ohosClient?.device!!
            val isMulti = HarmonyForwardOperation.isSockListening(device, client, packageName, ohosClient?.clientData?.pid)
            if (isMulti) {
                LOG.info(AceDebuggerBundle.message("debug.multi.instance.mode"))
                return true
            }
            if (HarmonyForwardOperation.isSockListening(
                    device,
                    client,
                    if(isArk) "PandaDebugger" else launcherParamBase.getInstance(), ohosClient?.clientData?.pid
                )
            ) {
                LOG.info(AceDebuggerBundle.message("debug.instance.mode"))
                return false
            }
            LOG.info("fail to query instance type.")
            // Sleeps without being interruptible, so an interrupt cannot cut the polling short.
            Uninterruptibles.sleepUninterruptibly(200, TimeUnit.MILLISECONDS)
        }
        LOG.warn("cannot find instance type.")
        return false
    }

    /**
     * False when the module has no HarmonyFacet. Otherwise true for any compile mode other than
     * "d8", including a null mode.
     */
    internal fun isArkRuntime(module: Module): Boolean {
        val facet = HarmonyFacet.getInstance(module) ?: return false
        val runtime = facet.facetProperties.compileModeType
        return runtime != "d8"
    }

    /**
     * True only when the module model's uiSyntax is exactly "ets".
     */
    internal fun isEtsModule(module: Module): Boolean {
        val modelOptional = ModuleUtil.getModuleModel(module)
        val moduleModel = modelOptional.get()
        return moduleModel.uiSyntax == "ets"
    }

    /**
     * The callback gets this runner together with the module, project and both clients, so it can
     * work with the runner's state once the connection is made.
     */
    internal fun createConnectServerLauncher(
        module: ModuleWrapper,
        project: Project,
        client: Client?,
        launcherParamBase: LauncherParamBase,
        consolePrinter: ProcessHandlerConsolePrinter,
        ohosClient: OhosClient? = null
    ): ConnectServerLauncher {
        return ConnectServerLauncher(
            module,
            project,
            client,
            launcherParamBase,
            consolePrinter,
            ConnectServerCallBack(consolePrinter, this, module, project, client, ohosClient),
            ohosClient
        )
    }

    /**
     * Takes the serial and pid from the Client when present, else from the OhosClient. The session
     * is registered only if both are known, so an OhosClient with no clientData leaves it
     * unregistered and untracked.
     */
    internal fun addDebugSession(session: XDebugSession, client: Client?, ohosClient: OhosClient?) {
        val serialNumber = if (client != null) client.device.serialNumber else ohosClient?.device?.serialNumber
        val pid = client?.let { "${it.clientData.pid}" } ?: ohosClient?.let { it.clientData?.pid?.toString() }

        if (serialNumber != null && pid != null) {
            DebugSessionManager.addDebugSession(session, serialNumber, pid, DebugType.JS_DEBUG_TYPE.debugType)
            sessionList.add(session)
        }
    }

    /**
     * Reports the launch time. isJsProcess is true for the JS resume path, which reads "Dual(Js
     * +Java)" only if the configured Android debugger has that display name, and "Js Only"
     * otherwise. The Java pause path always reports "Dual(Js +Java)". Engine and syntax labels
     * come from the shared companion flags.
     */
    internal fun trace(time: Long, isJsProcess: Boolean) {
        val aceType: String = if (isJsProcess) {
            if (environment.runProfile is AndroidAppRunConfigurationBase) {
                val androidDebugger = (environment.runProfile as AndroidAppRunConfigurationBase)
                    .androidDebuggerContext
                    .androidDebugger
                val disPlayName = androidDebugger?.displayName
                if (disPlayName == "Dual(Js +Java)") "Dual(Js +Java)" else "Js Only"
            } else {
                "Js Only"
            }
        } else {
            "Dual(Js +Java)"
        }
        val configuration =
            if (environment.runProfile.name == "Super App") "Super App" else "HarmonyOS App"
        TraceUtil.traceLaunchDebugger(
            time,
            deviceType,
            aceType,
            if (isEts) "Ace2.0" else "Ace1.0",
            configuration,
            if (isArk) "Ark" else "Art",
        )
    }

    /**
     * Restores watches from an earlier session of this module and saves the current set, then
     * builds the process. Tests get HosTestDebugProcess, which also receives the environment, and
     * other launches get DAPXDebugProcess. Both use line breakpoints of AceLineBreakpointType and
     * a JavaScript PSI helper.
     */
    open fun createDebugProcess(session: XDebugSession, launcher: DebugLauncherBase): XDebugProcess {
        UpdateWatchesUtil.updateWatchesFromOldDataSession(module, session)
        UpdateWatchesUtil.saveWatches(module, session)
        session.setPauseActionSupported(true)
        val breakpointManager = DAPBreakpointManager(AceLineBreakpointType::class.java)
        val editorsProvider = JavaScriptEditorsProviderFactory()
        if (isOhosTest) {
            val process = HosTestDebugProcess(
                session,
                launcher.dspClient,
                launcher,
                breakpointManager,
                editorsProvider,
                consolePrinter,
                environment
            )
            process.psiHelper = JavaScriptPsiHelper(session.project)
            return process
        } else {
            val process = DAPXDebugProcess(
                session,
                launcher.dspClient,
                launcher,
                breakpointManager,
                editorsProvider,
                consolePrinter
            )
            process.psiHelper = JavaScriptPsiHelper(session.project)
            return process
        }
    }

    /**
     * Matches by serial number only. When the runner has no device, only a device with a null
     * serial would match.
     */
    private fun equalsDevice(device: IDevice): Boolean {
        val serialNumber = device.serialNumber
        return serialNumber == this.device?.serialNumber
    }

    private fun updateProcessHandler(
        session: XDebugSession,
        oldProcessHandler: ProcessHandler,
        consolePrinter: ProcessHandlerConsolePrinter,
        runContentDescriptor: RunContentDescriptor?
    ) {
        // The process handler of the debug session that replaces the launch's handler.
        val newProcessHandler = session.debugProcess.processHandler
        oldProcessHandler.addProcessListener(
            object : ProcessAdapter() {
                override fun processWillTerminate(event: ProcessEvent, willBeDestroyed: Boolean) {
                    // ending the launch also ends the debug session that replaced it
                    oldProcessHandler.removeProcessListener(this)
                    if (!newProcessHandler.isProcessTerminated) {
                        session.stop()
                    }
                }
            }
        )
        // The new handler gets its own AceProcessListener with its own termination count, while
        // sessionList stays shared.
        newProcessHandler.addProcessListener(AceProcessListener(newProcessHandler))
        val runConfiguration = environment.runProfile as? RunConfiguration
        // Attaching AndroidSessionInfo lets the Android run tooling treat the debug handler as
        // this configuration's session. The reused content descriptor is used when there is one,
        // else the session's own.
        val newInfo = AndroidSessionInfo.create(
            newProcessHandler,
            runContentDescriptor ?: session.runContentDescriptor,
            runConfiguration,
            environment.executor.id,
            environment.executor.actionName,
            environment.executionTarget
        )
        newProcessHandler.putUserData(AndroidSessionInfo.KEY, newInfo)
        // From here on, printer output goes to the debug session's console.
        consolePrinter.setProcessHandler(newProcessHandler)
    }

    companion object {
        private val LOG = Logger.getInstance(HarmonyAceProgramRunner::class.java)
        private const val ESMODULE = "esmodule"
        /**
         * Companion fields, so the values are shared by every runner in the IDE. In this code only
         * trace reads them.
         */
        var isEts = false
        var isArk = false
    }

    //current process listener
    inner class AceProcessListener(private var myProcessHandler: ProcessHandler) : ProcessAdapter() {
        /**
         * Counts termination callbacks. processWillTerminate and processTerminated each add one,
         * so full teardown runs when the second callback arrives.
         */
        private var myTerminationCount = 0
        override fun processTerminated(event: ProcessEvent) {
            processTerminationCallback()
        }

        override fun processWillTerminate(event: ProcessEvent, willBeDestroyed: Boolean) {
            processTerminationCallback()
        }

        private fun processTerminationCallback() {
            // Unregistering runs on every callback. The first callback therefore already removes
            // the sessions, and the second finds the list empty.
            sessionList.forEach { session ->
                DebugSessionManager.removeDebugSession(session)
            }
            sessionList.clear()
            myTerminationCount++
            if (myTerminationCount != 2) {
                return
            }
            // In run mode there is no debug session to clean up, so the launcher is disposed here.
            if (environment.executor is DefaultRunExecutor) {
                launcher?.dispose()
            }
            if (launcher is ConnectServerLauncher) {
                val connectLauncher = launcher as ConnectServerLauncher
                // Skipped if the connect launcher has already terminated, so dispose is not
                // repeated.
                if (!connectLauncher.isTerminate) {
                    if (!isOhosTest) {
                        // Stops every debug session in the launcher's project, not only this
                        // runner's. Test runs skip this step.
                        for (currentSession in XDebuggerManager.getInstance(
                            (launcher as ConnectServerLauncher).project
                        ).debugSessions) {
                            currentSession.stop()
                        }
                    }
                    mutiTab.setRelease(false)
                    (launcher as ConnectServerLauncher).dispose()
                }
            }
            // Removed only after the second callback, so the listener stays attached until the
            // count reaches two.
            myProcessHandler.removeProcessListener(this)
        }
    }

    //listens for connection changes of the debugged device
    inner class HosDeviceChangeListenerImpl(private var xDebugSession: XDebugSession) : AndroidDebugBridge.IDeviceChangeListener {

        override fun deviceConnected(device: IDevice) {
            AdbDeviceFileSystemService.LOGGER.info(String.format(Locale.ENGLISH, "Device connected: %s", device))
        }

        /**
         * Every disconnect is logged, including devices this runner does not debug.
         */
        override fun deviceDisconnected(device: IDevice) {
            AdbDeviceFileSystemService.LOGGER.info(String.format(Locale.ENGLISH, "Device disconnected: %s", device))
            // The session is stopped and cleaned up only when the debugged device itself has gone
            // offline. The listener then removes itself.
            if (!device.isOnline() && equalsDevice(device)) {
                // Stops the debug session before releasing the launch handler and the connect
                // launcher.
                xDebugSession.stop()
                if (launcher is ConnectServerLauncher) {
                    oldProcessHandler?.detachProcess()
                    val connectLauncher = launcher as ConnectServerLauncher
                    if (!connectLauncher.isTerminate) {
                        (launcher as ConnectServerLauncher).dispose()
                    }
                }
                // Removed after acting, so a later disconnect of the same device does nothing.
                // sessionStopped also removes this listener, which covers sessions that end some
                // other way.
                AndroidDebugBridge.removeDeviceChangeListener(this)
            }
        }

        override fun deviceChanged(device: IDevice, changeMask: Int) {
            AdbDeviceFileSystemService.LOGGER.info(String.format(Locale.ENGLISH, "Device changed: %s", device))
        }
    }
}
