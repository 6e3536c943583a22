// Stand-in for the host's CommandLineState: a run state that starts its process and shows it in a console.
package com.intellij.execution.configurations;

import com.intellij.execution.DefaultExecutionResult;
import com.intellij.execution.ExecutionException;
import com.intellij.execution.ExecutionResult;
import com.intellij.execution.Executor;
import com.intellij.execution.impl.ConsoleViewImpl;
import com.intellij.execution.process.ProcessHandler;
import com.intellij.execution.runners.ExecutionEnvironment;
import com.intellij.execution.runners.ProgramRunner;

/**
 * Executor and runner are ignored and a ConsoleViewImpl is always made, whereas the platform takes
 * the console from the state's console builder.
 */
public abstract class CommandLineState implements RunProfileState {
    private final ExecutionEnvironment environment;

    protected CommandLineState(ExecutionEnvironment environment) {
        this.environment = environment;
    }

    public ExecutionEnvironment getEnvironment() {
        return environment;
    }

    protected abstract ProcessHandler startProcess() throws ExecutionException;

    @Override
    public ExecutionResult execute(Executor executor, ProgramRunner<?> runner) throws ExecutionException {
        ProcessHandler processHandler = startProcess();
        ConsoleViewImpl console = new ConsoleViewImpl(environment.getProject(), true);
        console.attachToProcess(processHandler);
        return new DefaultExecutionResult(console, processHandler);
    }
}
