// Stand-in for the host's RunContentBuilder: makes the run content (console and process) of an execution result.
package com.intellij.execution.runners;

import com.intellij.execution.ExecutionResult;
import com.intellij.execution.ui.RunContentDescriptor;

public class RunContentBuilder {
    private final ExecutionResult result;
    private final ExecutionEnvironment environment;

    public RunContentBuilder(ExecutionResult result, ExecutionEnvironment environment) {
        this.result = result;
        this.environment = environment;
    }

    public RunContentDescriptor showRunContent(RunContentDescriptor reuseContent) {
        // The reuseContent argument is ignored here, unlike the host's builder, which carries
        // settings over from the content it reuses.
        return new RunContentDescriptor(result.getExecutionConsole(), result.getProcessHandler(),
                result.getExecutionConsole() == null ? null : result.getExecutionConsole().getComponent(),
                environment.getRunProfile().getName());
    }
}
