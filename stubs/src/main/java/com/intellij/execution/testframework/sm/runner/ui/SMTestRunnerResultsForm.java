// Stand-in for the host's SMTestRunnerResultsForm: the results view of a test run. There is no tree on screen; it
// prints each test's end and, when testing finishes, the counts and the failed tests to its console.
package com.intellij.execution.testframework.sm.runner.ui;

import com.intellij.execution.testframework.sm.runner.SMTestProxy;
import com.intellij.execution.ui.ConsoleViewContentType;

/**
 * Unlike the host's form, nothing is drawn: this stub prints each event to its console instead of
 * showing results in a tree.
 */
public class SMTestRunnerResultsForm {
    private final SMTestProxy.SMRootTestProxy root = new SMTestProxy.SMRootTestProxy();

    private final SMTRunnerConsoleView console;

    private int finishedTests;

    private int failedTests;

    SMTestRunnerResultsForm(SMTRunnerConsoleView console) {
        this.console = console;
    }

    public SMTestProxy.SMRootTestProxy getTestsRootNode() {
        return root;
    }

    public void onSuiteStarted(SMTestProxy suite) {
        suite.setStarted();
    }

    public void onSuiteFinished(SMTestProxy suite) {
        suite.setFinished();
    }

    public void onTestStarted(SMTestProxy test) {
        test.setStarted();
    }

    public void onTestFailed(SMTestProxy test) {
        // The test argument is ignored here and only the failed count changes; the host's form
        // also updates its on-screen status for the failure.
        failedTests++;
    }

    public void onTestIgnored(SMTestProxy test) {
        test.setFinished();
        console.print("test ignored: " + test.getName() + "\n", ConsoleViewContentType.NORMAL_OUTPUT);
    }

    public void onTestFinished(SMTestProxy test) {
        test.setFinished();
        finishedTests++;
        console.print("test " + (test.isDefect() ? "failed" : "passed") + ": " + test.getName()
            + (test.getDuration() == null ? "" : " (" + test.getDuration() + " ms)") + "\n",
            test.isDefect() ? ConsoleViewContentType.ERROR_OUTPUT : ConsoleViewContentType.NORMAL_OUTPUT);
    }

    public void onTestingFinished(SMTestProxy.SMRootTestProxy testsRoot) {
        testsRoot.setFinished();
        console.print("tests finished: " + finishedTests + " run, " + failedTests + " failed"
            + (testsRoot.isDefect() ? ", the run failed" : "") + "\n", ConsoleViewContentType.SYSTEM_OUTPUT);
    }
}
