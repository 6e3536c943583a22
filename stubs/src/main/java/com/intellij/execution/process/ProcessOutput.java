// Stand-in for the host's ProcessOutput: the collected output and the exit code of a process.
package com.intellij.execution.process;

import java.util.ArrayList;
import java.util.List;

public class ProcessOutput {
    private final StringBuilder stdout = new StringBuilder();
    private final StringBuilder stderr = new StringBuilder();
    private int exitCode = -1;
    private boolean timeout;
    private boolean cancelled;

    public ProcessOutput() {
    }

    public ProcessOutput(int exitCode) {
        this.exitCode = exitCode;
    }

    public void appendStdout(String text) {
        stdout.append(text);
    }

    public void appendStderr(String text) {
        stderr.append(text);
    }

    public String getStdout() {
        return stdout.toString();
    }

    public String getStderr() {
        return stderr.toString();
    }

    public List<String> getStdoutLines() {
        return splitLines(getStdout());
    }

    public List<String> getStderrLines() {
        return splitLines(getStderr());
    }

    private static List<String> splitLines(String text) {
        List<String> lines = new ArrayList<>();
        for (String line : text.split("\\r?\\n")) {
            if (!line.isEmpty()) {
                lines.add(line);
            }
        }
        return lines;
    }

    public int getExitCode() {
        return exitCode;
    }

    public void setExitCode(int exitCode) {
        this.exitCode = exitCode;
    }

    public void setTimeout() {
        timeout = true;
    }

    public boolean isTimeout() {
        return timeout;
    }

    /**
     * This stub has no setter for the flag, unlike the host's setCancelled, so this always returns
     * false here.
     */
    public boolean isCancelled() {
        return cancelled;
    }
}
