/*
 * Debug process for test runs that keeps the DAP debugging behaviour of DAPXDebugProcess and swaps
 * its console for an SM test-runner console. The console is built from the stored
 * ExecutionEnvironment, so test results show in the test-runner view instead of a plain console.
 */
package com.huawei.deveco.ace.debug.hos.run.test

import com.huawei.dap.debug.DAPXDebugProcess
import com.huawei.dap.debug.EditorsProviderFactory
import com.huawei.dap.debug.breakpoints.BreakpointHandlerProviders
import com.huawei.dap.framework.DSPClient
import com.huawei.dap.framework.DebugLauncherBase
import com.huawei.dap.util.ProcessHandlerConsolePrinter
import com.intellij.execution.configurations.RunConfiguration
import com.intellij.execution.runners.ExecutionEnvironment
import com.intellij.execution.testframework.sm.SMTestRunnerConnectionUtil
import com.intellij.execution.testframework.sm.runner.SMTRunnerConsoleProperties
import com.intellij.execution.ui.ExecutionConsole
import com.intellij.xdebugger.XDebugSession

class HosTestDebugProcess(
    debugSession: XDebugSession,
    client: DSPClient,
    disposable: DebugLauncherBase,
    handlerProvider: BreakpointHandlerProviders,
    editorsProviderFactory: EditorsProviderFactory,
    consolePrinter: ProcessHandlerConsolePrinter?,
    private val environment: ExecutionEnvironment
) :
    DAPXDebugProcess(
        debugSession,
        client,
        disposable,
        handlerProvider,
        editorsProviderFactory,
        consolePrinter
    ) {

    override fun createConsole(): ExecutionConsole {
        // The run profile is cast to RunConfiguration without a check, so any other profile type
        // throws ClassCastException. The same "OhosTest" framework name is passed to both the
        // properties and the console.
        val model = environment.runProfile
        val consoleProperties =
            SMTRunnerConsoleProperties(model as RunConfiguration, "OhosTest", environment.executor)
        return SMTestRunnerConnectionUtil.createConsole("OhosTest", consoleProperties)
    }
}
