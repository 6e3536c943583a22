// Stand-in for the host's ConsoleView: the text console of a run.
package com.intellij.execution.ui;

import com.intellij.execution.filters.Filter;
import com.intellij.execution.process.ProcessHandler;

public interface ConsoleView extends ExecutionConsole {
    void print(String text, ConsoleViewContentType contentType);

    void clear();

    void attachToProcess(ProcessHandler processHandler);

    void addMessageFilter(Filter filter);
}
