// Stand-in for the host's SMTestRunnerConnectionUtil: makes the console of a test run; attached to a process, the
// console reads the test events of its output (service messages) into the results view.
package com.intellij.execution.testframework.sm;

import com.intellij.execution.ExecutionException;
import com.intellij.execution.process.ProcessHandler;
import com.intellij.execution.testframework.TestConsoleProperties;
import com.intellij.execution.testframework.sm.runner.ui.SMTRunnerConsoleView;

public final class SMTestRunnerConnectionUtil {
    private SMTestRunnerConnectionUtil() {
    }

    public static SMTRunnerConsoleView createConsole(String testFrameworkName, TestConsoleProperties consoleProperties) {
        return new SMTRunnerConsoleView(consoleProperties);
    }

    public static SMTRunnerConsoleView createAndAttachConsole(String testFrameworkName, ProcessHandler processHandler,
        TestConsoleProperties consoleProperties) throws ExecutionException {
        SMTRunnerConsoleView console = createConsole(testFrameworkName, consoleProperties);
        console.attachToProcess(processHandler);
        return console;
    }
}
