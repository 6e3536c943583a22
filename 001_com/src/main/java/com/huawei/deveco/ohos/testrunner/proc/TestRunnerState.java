/*
 * Prepares and starts a live test run. The constructor builds a test-runner console from the
 * configuration's console properties, showing passed tests, scrolling to source and sorting
 * alphabetically, and ties the console's lifetime to the project. execute then creates a
 * TestProcessHandler, which starts the tests, clears the console, connects the console to the
 * handler and returns both as the execution result.
 */
package com.huawei.deveco.ohos.testrunner.proc;

import com.huawei.deveco.ohos.testrunner.runconfig.LiveTestConsoleProperties;
import com.huawei.deveco.ohos.testrunner.runconfig.LiveTestRunnerRunConfig;
import com.intellij.execution.DefaultExecutionResult;
import com.intellij.execution.ExecutionResult;
import com.intellij.execution.Executor;
import com.intellij.execution.configurations.RunProfileState;
import com.intellij.execution.process.ProcessHandler;
import com.intellij.execution.runners.ExecutionEnvironment;
import com.intellij.execution.runners.ProgramRunner;
import com.intellij.execution.testframework.TestConsoleProperties;
import com.intellij.execution.testframework.sm.SMTestRunnerConnectionUtil;
import com.intellij.execution.ui.ConsoleView;
import com.intellij.openapi.Disposable;
import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Disposer;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class TestRunnerState implements RunProfileState {
    private final LiveTestRunnerRunConfig conf;

    private ConsoleView console;

    private Project project;

    public TestRunnerState(@NotNull LiveTestRunnerRunConfig conf, @NotNull Executor executor,
        @NotNull ExecutionEnvironment executionEnvironment) {
        // console and project stay null unless the configuration yields LiveTestConsoleProperties.
        this.console = null;
        this.project = null;
        this.conf = conf;

        if (!(conf.createTestConsoleProperties(executor) instanceof LiveTestConsoleProperties)) {
            return;
        }

        LiveTestConsoleProperties consoleProperties =
            (LiveTestConsoleProperties)conf.createTestConsoleProperties(executor);
        TestConsoleProperties.HIDE_PASSED_TESTS.set(consoleProperties, Boolean.valueOf(false));
        TestConsoleProperties.SCROLL_TO_SOURCE.set(consoleProperties, Boolean.valueOf(true));
        TestConsoleProperties.SORT_ALPHABETICALLY.set(consoleProperties, Boolean.valueOf(true));
        ConsoleView consoleView = SMTestRunnerConnectionUtil.createConsole("test", consoleProperties);
        // The configuration's project becomes the console's disposal parent, so the console is
        // disposed together with that project.
        Disposer.register(conf.getProject(), (Disposable)consoleView);
        this.console = consoleView;
        // The handler's project comes from the execution environment, whereas the console's
        // disposal follows conf.getProject().
        this.project = executionEnvironment.getProject();
    }

    @Nullable
    @Override
    public ExecutionResult execute(Executor executor, @NotNull ProgramRunner<?> runner) {
        // Building the handler already attaches the providers and submits the tests to its
        // executor before the console is cleared and attached.
        ProcessHandler processHandler = new TestProcessHandler(this.conf, this.console, this.project);
        this.console.clear();
        this.console.attachToProcess(processHandler);
        return new DefaultExecutionResult(this.console, processHandler, AnAction.EMPTY_ARRAY);
    }
}
