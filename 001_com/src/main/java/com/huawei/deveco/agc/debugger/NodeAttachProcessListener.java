/*
 * Listens to the debug process handler and, when the process is about to terminate or has
 * terminated, disposes the execution environment, destroys the process and detaches itself. Both
 * callbacks route to one shared cleanup method.
 */
package com.huawei.deveco.agc.debugger;

import com.intellij.execution.process.ProcessAdapter;
import com.intellij.execution.process.ProcessEvent;
import com.intellij.execution.process.ProcessHandler;
import com.intellij.execution.runners.ExecutionEnvironment;

import org.jetbrains.annotations.NotNull;

/**
 * NodeAttachProcessListener
 *
 */
public class NodeAttachProcessListener extends ProcessAdapter {
    private final ProcessHandler handler;

    private final ExecutionEnvironment environment;

    public NodeAttachProcessListener(ProcessHandler processHandler, ExecutionEnvironment environment) {
        this.handler = processHandler;
        this.environment = environment;
    }

    @Override
    public void processTerminated(@NotNull ProcessEvent event) {
        processTerminationCallback();
    }

    @Override
    public void processWillTerminate(@NotNull ProcessEvent event, boolean willBeDestroyed) {
        processTerminationCallback();
    }

    /**
     * Cleanup order is to dispose the environment, destroy the process, then remove this listener
     * so the handler stops sending it later events.
     */
    private void processTerminationCallback() {
        environment.dispose();
        handler.destroyProcess();
        handler.removeProcessListener(this);
    }
}
