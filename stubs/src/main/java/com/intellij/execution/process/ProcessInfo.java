/*
 * Stand-in for the IDE's ProcessInfo: one running process of this machine (id, executable, command line).
 */
package com.intellij.execution.process;

public final class ProcessInfo {
    private final int pid;
    private final String commandLine;
    private final String executableName;

    public ProcessInfo(int pid, String commandLine, String executableName) {
        this.pid = pid;
        this.commandLine = commandLine;
        this.executableName = executableName;
    }

    public int getPid() {
        return pid;
    }

    public String getCommandLine() {
        return commandLine;
    }

    public String getExecutableName() {
        return executableName;
    }
}
