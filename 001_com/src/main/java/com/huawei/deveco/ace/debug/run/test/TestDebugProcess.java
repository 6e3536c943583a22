/*
 * Provides a debug process for test runs that is driven through the DAP base class and gets its
 * own text console. The constructor passes every collaborator except the execution environment to
 * the base class. The environment is kept only so createConsole can find the project.
 */
package com.huawei.deveco.ace.debug.run.test;

import com.huawei.dap.debug.DAPXDebugProcess;
import com.huawei.dap.debug.EditorsProviderFactory;
import com.huawei.dap.debug.breakpoints.BreakpointHandlerProviders;
import com.huawei.dap.framework.DSPClient;
import com.huawei.dap.framework.DebugLauncherBase;
import com.huawei.dap.util.ProcessHandlerConsolePrinter;
import com.intellij.execution.filters.TextConsoleBuilder;
import com.intellij.execution.filters.TextConsoleBuilderFactory;
import com.intellij.execution.runners.ExecutionEnvironment;
import com.intellij.execution.ui.ConsoleView;
import com.intellij.execution.ui.ExecutionConsole;
import com.intellij.xdebugger.XDebugProcess;
import com.intellij.xdebugger.XDebugSession;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class TestDebugProcess extends DAPXDebugProcess {
    /**
     * Read only in createConsole, where it supplies the project for the console builder.
     */
    private final ExecutionEnvironment environment;

    public TestDebugProcess(@NotNull XDebugSession debugSession, @NotNull DSPClient client,
                            @NotNull DebugLauncherBase disposable, @NotNull BreakpointHandlerProviders handlerProvider, @NotNull EditorsProviderFactory editorsProviderFactory, @Nullable ProcessHandlerConsolePrinter consolePrinter,
                            @NotNull ExecutionEnvironment environment) {
        super(debugSession, client, disposable, handlerProvider, editorsProviderFactory, consolePrinter);
        this.environment = environment;
    }

    @NotNull
    @Override
    public ExecutionConsole createConsole() {
        // The builder is scoped to the environment's project, so the console belongs to the same
        // project as the run.
        TextConsoleBuilder builder = TextConsoleBuilderFactory.getInstance().createBuilder(this.environment.getProject());
        ConsoleView consoleView = builder.getConsole();
        // The process comes from the session, and the console is attached to that process's
        // handler so the handler's output is printed in this console.
        XDebugProcess xDebugProcess = getDebugSession().getDebugProcess();
        consoleView.attachToProcess(xDebugProcess.getProcessHandler());
        return consoleView;
    }
}
