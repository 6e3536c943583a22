// Stand-in for the host's DefaultExecutionResult: holds the console, the process and the console actions.
package com.intellij.execution;

import com.intellij.execution.process.ProcessHandler;
import com.intellij.execution.ui.ExecutionConsole;
import com.intellij.openapi.actionSystem.AnAction;

/**
 * The host's result also holds restart actions; this one keeps only the console, the process and
 * the actions.
 */
public class DefaultExecutionResult implements ExecutionResult {
    private final ExecutionConsole console;
    private final ProcessHandler processHandler;
    private final AnAction[] actions;

    public DefaultExecutionResult() {
        this(null, null);
    }

    public DefaultExecutionResult(ProcessHandler processHandler) {
        this(null, processHandler);
    }

    public DefaultExecutionResult(ExecutionConsole console, ProcessHandler processHandler, AnAction... actions) {
        this.console = console;
        this.processHandler = processHandler;
        this.actions = actions;
    }

    @Override
    public ExecutionConsole getExecutionConsole() {
        return console;
    }

    @Override
    public AnAction[] getActions() {
        return actions;
    }

    @Override
    public ProcessHandler getProcessHandler() {
        return processHandler;
    }
}
