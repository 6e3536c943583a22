// Stand-in for the host's PtyCommandLine: a command line meant for a terminal; here it starts as a plain process.
package com.intellij.execution.configurations;

import java.util.List;

public class PtyCommandLine extends GeneralCommandLine {
    private boolean consoleMode = true;

    public PtyCommandLine() {
    }

    public PtyCommandLine(List<String> command) {
        super(command);
    }

    public PtyCommandLine withConsoleMode(boolean consoleMode) {
        this.consoleMode = consoleMode;
        return this;
    }

    @Override
    public PtyCommandLine withExePath(String exePath) {
        super.withExePath(exePath);
        return this;
    }

    @Override
    public PtyCommandLine withParameters(List<String> values) {
        super.withParameters(values);
        return this;
    }
}
