/*
 * The outcome of one command run: the exit code with the gathered stdout, or -1 with an error
 * message on failure or timeout. The setters are package-private, so only code in this package,
 * such as CmdExecution's listener, can fill it.
 */
package com.huawei.deveco.projectmgmt.agc.exec;

/**
 * command result
 *
 */
public class CmdResult {
    private int exitCode;

    private String consoleText;

    /**
     * Starts with exit code 0 and null text until the process listener sets them.
     */
    public CmdResult() {
    }

    public CmdResult(int exitCode, String consoleText) {
        this.exitCode = exitCode;
        this.consoleText = consoleText;
    }

    public int getExitCode() {
        return exitCode;
    }

    void setExitCode(int exitCode) {
        this.exitCode = exitCode;
    }

    public String getConsoleText() {
        return consoleText;
    }

    void setConsoleText(String consoleText) {
        this.consoleText = consoleText;
    }
}
