// Stand-in for the host's DefaultProgramRunnerKt: shows the content of a run's result.
package com.intellij.execution.runners;

import com.intellij.execution.ExecutionResult;
import com.intellij.execution.ui.RunContentDescriptor;

public final class DefaultProgramRunnerKt {
    private DefaultProgramRunnerKt() {
    }

    public static RunContentDescriptor showRunContent(ExecutionResult executionResult, ExecutionEnvironment environment) {
        return executionResult == null ? null
            : new RunContentBuilder(executionResult, environment).showRunContent(environment.getContentToReuse());
    }
}
