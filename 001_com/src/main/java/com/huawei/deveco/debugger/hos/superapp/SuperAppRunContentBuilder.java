package com.huawei.deveco.debugger.hos.superapp;

import com.intellij.execution.ExecutionResult;
import com.intellij.execution.runners.ExecutionEnvironment;
import com.intellij.execution.runners.RunContentBuilder;
import com.intellij.execution.ui.ExecutionConsole;
import com.intellij.execution.ui.RunContentDescriptor;
import com.intellij.execution.ui.RunContentManager;
import com.intellij.openapi.module.Module;

/**
 * The run content of one device of a super-app launch: its console and process, shown in a tab of its own named
 * after the configuration and the module deployed on the device.
 */
public class SuperAppRunContentBuilder extends RunContentBuilder {
    private final ExecutionResult executionResult;
    private final ExecutionEnvironment environment;
    private final Module module;

    public SuperAppRunContentBuilder(ExecutionResult executionResult, ExecutionEnvironment environment,
        Module module) {
        super(executionResult, environment);
        this.executionResult = executionResult;
        this.environment = environment;
        this.module = module;
    }

    /**
     * Shows the device's tab.
     *
     * @return its content
     */
    public RunContentDescriptor showRunContent() {
        ExecutionConsole console = executionResult.getExecutionConsole();
        RunContentDescriptor descriptor = new RunContentDescriptor(console, executionResult.getProcessHandler(),
            console == null ? null : console.getComponent(),
            environment.getRunProfile().getName() + " (" + module.getName() + ")");
        RunContentManager.getInstance(environment.getProject()).showRunContent(environment.getExecutor(), descriptor);
        return descriptor;
    }
}
