/*
 * Connects a new debugger session once a debug launcher reaches its server. The callback opens a
 * session tab whose starter asks the runner for the debug process. It registers a device-change
 * listener for non-simulator devices and a session listener that removes it again. It then points
 * the launcher's console at the new process handler and replays the old handler's output there.
 */
package com.huawei.deveco.ace.debug.hos.run

import com.android.ddmlib.AndroidDebugBridge
import com.android.ddmlib.Client
import com.android.ddmlib.OhosClient
import com.android.tools.idea.run.AndroidProcessText
import com.huawei.dap.framework.DebugLauncherBase
import com.huawei.dap.util.ProcessHandlerConsolePrinter
import com.huawei.deveco.ace.debug.hos.config.DebugEngine
import com.huawei.deveco.ace.debug.hos.run.launcher.HarmonyPandaLauncher
import com.huawei.deveco.ace.debug.hos.run.launcher.HarmonyQjsLauncher
import com.huawei.deveco.ace.debug.hos.run.launcher.V8Launcher
import com.huawei.deveco.ace.debug.server.message.CallBack
import com.huawei.deveco.ace.debug.utils.AceConstants
import com.huawei.deveco.ohos.debugcommon.module.ModuleWrapper
import com.huawei.deveco.v8.util.HosModuleManager
import com.intellij.openapi.project.Project
import com.intellij.xdebugger.XDebugSession
import com.intellij.xdebugger.XDebuggerManager
import kotlin.jvm.internal.Ref

class ConnectServerCallBack(private val consolePrinter: ProcessHandlerConsolePrinter, private val runner: HarmonyAceProgramRunner, private val harmonyModule: ModuleWrapper, private val project: Project,
	private val client: Client?, private val ohosClient: OhosClient?) : CallBack {
    /**
     * The shared printer is first pointed at the runner's old handler, so anything printed before
     * the new session exists still goes to a live console.
     */
    override fun callBack(debugLauncherBase: DebugLauncherBase, instanceName: String, startTime: Long): XDebugSession { consolePrinter.setProcessHandler(runner.oldProcessHandler)
        val contentToReuse = runner.environment.contentToReuse
        // The tab name joins the module name with the instance in brackets, for example a module
        // named entry and instance main give "entry(main)".
        val sessionName = HosModuleManager.getModuleWrapperName(harmonyModule) + "(" + instanceName + ")"

        // The flag's previous value is passed as showToolWindowOnSuspendOnly, and the flag is left
        // true, so every later session passes true.
        val session = XDebuggerManager.getInstance(project)
            .startSessionAndShowTab(sessionName, AceConstants.SINGLE_DEVICE, contentToReuse, runner.mutiTab.getAndSet(true), ConnectServerSessionStarter(runner, debugLauncherBase))

        val changeListenerImpl = runner.HosDeviceChangeListenerImpl(session)
        // Device changes are watched only on real devices; the session listener makes the same
        // simulator check before removing this listener.
        if (!DebugEngine.isSimulator(runner.deviceType)) {
            AndroidDebugBridge.addDeviceChangeListener(changeListenerImpl)
        }

        // This holder is shared with the session listener so that only the first pause records the
        // start-up time.
        val paused = Ref.BooleanRef()
        session.addSessionListener(ConnectServerSessionListener(runner, changeListenerImpl, paused, startTime))
        runner.addDebugSession(session, client, ohosClient)
        val processHandler = session.debugProcess.processHandler
        val newProcessHandler = processHandler
        // Launchers of any other type keep their console on the old handler.
        when (debugLauncherBase) {
            is V8Launcher -> (debugLauncherBase).consolePrinter.setProcessHandler(newProcessHandler)
            is HarmonyPandaLauncher -> (debugLauncherBase).consolePrinter.setProcessHandler(newProcessHandler)
            is HarmonyQjsLauncher -> (debugLauncherBase).consolePrinter.setProcessHandler(newProcessHandler)
        }
        // Replay the output already shown by the old handler into the new session's console
        val oldText = runner.oldProcessHandler?.let { AndroidProcessText.get(it) }
        // When there is no old handler, nothing is replayed.
        oldText?.printTo(newProcessHandler)
        newProcessHandler.addProcessListener(runner.AceProcessListener(newProcessHandler))
        return session
    }
}
