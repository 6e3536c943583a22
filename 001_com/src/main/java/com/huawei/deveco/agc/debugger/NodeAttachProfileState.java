/*
 * Run profile state that holds the execution environment and the attach configuration. Its execute
 * method returns null for every executor and runner, so running this state starts no process and
 * yields no execution result.
 */
package com.huawei.deveco.agc.debugger;

import com.intellij.execution.ExecutionResult;
import com.intellij.execution.Executor;
import com.intellij.execution.configurations.RunProfileState;
import com.intellij.execution.runners.ExecutionEnvironment;
import com.intellij.execution.runners.ProgramRunner;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * run profile execution state
 *
 */
public class NodeAttachProfileState implements RunProfileState {
    private final ExecutionEnvironment env;

    private final NodeAttachConfiguration configuration;

    public NodeAttachProfileState(ExecutionEnvironment environment, NodeAttachConfiguration configuration) {
        this.env = environment;
        this.configuration = configuration;
    }

    @Nullable
    @Override
    public ExecutionResult execute(Executor executor, @NotNull ProgramRunner<?> runner) {
        return null;
    }
}
