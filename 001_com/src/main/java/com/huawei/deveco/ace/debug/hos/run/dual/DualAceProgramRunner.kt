/*
 * Builds the debug process for a dual ArkTS and Java run on a device client, on top of
 * HarmonyAceProgramRunner. Construction resets the project's PA step-into points and keeps the
 * environment's reusable content descriptor; the secondary constructor also stores a
 * DebuggerState. Each createDebugProcess call gives a DualAceJavaDebugProcess the launcher's DSP
 * client, a line-breakpoint manager, a JavaScript editors provider, the shared console printer and
 * that descriptor, then attaches a PSI helper.
 */
package com.huawei.deveco.ace.debug.hos.run.dual

import com.android.ddmlib.Client
import com.huawei.ace.lsp.JavaScriptDebuggerEditorsProvider
import com.huawei.dap.debug.EditorsProviderFactory
import com.huawei.dap.debug.breakpoints.DAPBreakpointManager
import com.huawei.dap.framework.DebugLauncherBase
import com.huawei.dap.util.ProcessHandlerConsolePrinter
import com.huawei.deveco.ace.debug.breakpoint.AceLineBreakpointType
import com.huawei.deveco.ace.debug.hos.run.HarmonyAceProgramRunner
import com.huawei.deveco.ace.debug.psi.JavaScriptPsiHelper
import com.huawei.deveco.ohos.debugcommon.debugger.DebuggerState
import com.huawei.deveco.ohos.debugcommon.module.ModuleWrapper
import com.intellij.execution.runners.ExecutionEnvironment
import com.intellij.execution.ui.RunContentDescriptor
import com.intellij.xdebugger.XDebugProcess
import com.intellij.xdebugger.XDebugSession
import com.intellij.xdebugger.evaluation.XDebuggerEditorsProvider
import java.util.concurrent.atomic.AtomicBoolean

/**
 * 方舟调试runner,用于创建ArkTs的调试进程和java的调试进程
 */
class DualAceProgramRunner(private val env: ExecutionEnvironment, module: ModuleWrapper,
    private val deviceClient: Client, deviceType: String)
    : HarmonyAceProgramRunner(env, module, deviceClient, deviceType) {

    /**
     * One printer per runner, passed to every process this runner creates.
     */
    override val consolePrinter = ProcessHandlerConsolePrinter()

    /**
     * Shared across createDebugProcess calls: getAndSet(true) passes false to the first process
     * built and true to every later one.
     */
    private var isJavaStarted = AtomicBoolean(false)

    private var descriptor: RunContentDescriptor? = null

    init {
        val project = module.hosModule.project
        DualAceSettings.resetPaStepIntoPoints(project)
        // Captured once here, so every process from this runner gets the same descriptor, which is
        // null when the environment has no content to reuse.
        descriptor = env.contentToReuse
    }

    /**
     * constructor
     *
     * @param environment environment.
     * @param state state
     * @param client client
     * @param deviceType deviceType
     */
    constructor(environment: ExecutionEnvironment, state: DebuggerState,
        client: Client, deviceType: String
    ) : this(environment, state.moduleWrapper, client, deviceType) {
        this.state = state
    }

    override fun createDebugProcess(session: XDebugSession, launcher: DebugLauncherBase): XDebugProcess {
        session.setPauseActionSupported(true)
        val process = DualAceJavaDebugProcess(session,
            launcher.dspClient, launcher, isJavaStarted.getAndSet(true),
            DAPBreakpointManager(AceLineBreakpointType::class.java),
            object: EditorsProviderFactory {
                override fun create(): XDebuggerEditorsProvider {
                    return JavaScriptDebuggerEditorsProvider()
                }

            }, consolePrinter, deviceClient, env, descriptor)
        process.psiHelper = JavaScriptPsiHelper(session.project)
        return process
    }
}
