// Stand-in for the host's listener of started and ended runs, told through ExecutionManager.EXECUTION_TOPIC on a
// project's message bus by whoever starts a process.
package com.intellij.execution;

import com.intellij.execution.process.ProcessHandler;
import com.intellij.execution.runners.ExecutionEnvironment;

public interface ExecutionListener {
    default void processStarted(String executorId, ExecutionEnvironment env, ProcessHandler handler) {
    }
}
