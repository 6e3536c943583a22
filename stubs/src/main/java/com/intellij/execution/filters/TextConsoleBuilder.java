// Stand-in for the host's TextConsoleBuilder: makes a console view for a project (here the host stand-in's console,
// which keeps and prints its text).
package com.intellij.execution.filters;

import com.intellij.execution.ui.ConsoleView;

public abstract class TextConsoleBuilder {
    public abstract ConsoleView getConsole();
}
