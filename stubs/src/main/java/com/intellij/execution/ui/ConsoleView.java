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

    /** The console's own toolbar actions; the stand-in consoles have none of their own. */
    default com.intellij.openapi.actionSystem.AnAction[] createConsoleActions() {
        return com.intellij.openapi.actionSystem.AnAction.EMPTY_ARRAY;
    }

    /** Nothing scrolls in the stand-in consoles. */
    default void scrollTo(int offset) {
    }
}
