// Stand-in for the host's SMTestRunnerConnectionUtil: makes the console of a test run.
package com.intellij.execution.testframework.sm;

import com.intellij.execution.testframework.TestConsoleProperties;
import com.intellij.execution.testframework.sm.runner.ui.SMTRunnerConsoleView;

public final class SMTestRunnerConnectionUtil {
    private SMTestRunnerConnectionUtil() {
    }

    public static SMTRunnerConsoleView createConsole(String testFrameworkName, TestConsoleProperties consoleProperties) {
        return new SMTRunnerConsoleView(consoleProperties);
    }
}
