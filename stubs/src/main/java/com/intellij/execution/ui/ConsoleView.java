// Stand-in for the host's ConsoleView: the text console of a run.
package com.intellij.execution.ui;

import com.intellij.execution.filters.Filter;
import com.intellij.execution.process.ProcessHandler;

public interface ConsoleView extends ExecutionConsole {
    void print(String text, ConsoleViewContentType contentType);

    void clear();

    /** Prints a link; the stand-in consoles print its text. */
    default void printHyperlink(String hyperlinkText, com.intellij.execution.filters.HyperlinkInfo info) {
        print(hyperlinkText, ConsoleViewContentType.NORMAL_OUTPUT);
    }

    void attachToProcess(ProcessHandler processHandler);

    void addMessageFilter(Filter filter);
}
