/*
 * Stand-in for the terminal plug-in's TerminalExecutionConsole: a run console for a process in a pseudo-terminal;
 * here it prints like the plain console. No process started here runs in a pseudo-terminal.
 */
package com.intellij.terminal;

import com.intellij.execution.impl.ConsoleViewImpl;
import com.intellij.execution.process.ProcessHandler;
import com.intellij.openapi.project.Project;

public class TerminalExecutionConsole extends ConsoleViewImpl {
    public TerminalExecutionConsole(Project project, ProcessHandler processHandler) {
        super(project, true);
        if (processHandler != null) {
            attachToProcess(processHandler);
        }
    }

    public static boolean isAcceptable(ProcessHandler processHandler) {
        return false;
    }
}
