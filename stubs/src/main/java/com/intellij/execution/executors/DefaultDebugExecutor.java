// Stand-in for the host's Debug executor.
package com.intellij.execution.executors;

import com.intellij.execution.Executor;

public class DefaultDebugExecutor extends Executor {
    public static final String EXECUTOR_ID = "Debug";
    private static final DefaultDebugExecutor INSTANCE = new DefaultDebugExecutor();

    /**
     * This is a fixed instance here; the platform looks the executor up in its registry.
     */
    public static Executor getDebugExecutorInstance() {
        return INSTANCE;
    }

    @Override
    public String getId() {
        return EXECUTOR_ID;
    }
}
