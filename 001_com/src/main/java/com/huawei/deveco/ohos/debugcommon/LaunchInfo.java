/*
 * Carries the four objects a launch was started with as one value that can be handed on. The
 * fields are public and final: they are set once in the constructor and read directly, with no
 * getters.
 */
package com.huawei.deveco.ohos.debugcommon;

import com.intellij.execution.Executor;
import com.intellij.execution.runners.ExecutionEnvironment;
import com.intellij.execution.runners.ProgramRunner;
import com.intellij.execution.ui.ConsoleView;

/**
 * What a launch was started with: its executor, runner, environment and console.
 */
public class LaunchInfo {
    public final Executor executor;

    public final ProgramRunner runner;

    public final ExecutionEnvironment env;

    public final ConsoleView consoleView;

    /**
     * No argument is checked, so a null is stored as given.
     */
    public LaunchInfo(Executor executor, ProgramRunner runner, ExecutionEnvironment env, ConsoleView consoleView) {
        this.executor = executor;
        this.runner = runner;
        this.env = env;
        this.consoleView = consoleView;
    }
}
