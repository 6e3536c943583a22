// Stand-in for the host's SMTRunnerConsoleView: the console of a test run, with its results view; the text printed
// goes to the run's console (standard output here).
package com.intellij.execution.testframework.sm.runner.ui;

import com.intellij.execution.impl.ConsoleViewImpl;
import com.intellij.execution.process.ProcessHandler;
import com.intellij.execution.testframework.TestConsoleProperties;

public class SMTRunnerConsoleView extends ConsoleViewImpl {
    private final TestConsoleProperties properties;

    private final SMTestRunnerResultsForm resultsViewer;

    public SMTRunnerConsoleView(TestConsoleProperties consoleProperties) {
        super(consoleProperties.getProject(), true);
        this.properties = consoleProperties;
        this.resultsViewer = new SMTestRunnerResultsForm(this);
    }

    public TestConsoleProperties getProperties() {
        return properties;
    }

    public SMTestRunnerResultsForm getResultsViewer() {
        return resultsViewer;
    }

    @Override
    public void attachToProcess(ProcessHandler processHandler) {
        super.attachToProcess(processHandler);
        resultsViewer.getTestsRootNode().setHandler(processHandler);
    }
}
