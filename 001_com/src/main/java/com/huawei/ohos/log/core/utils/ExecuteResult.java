package com.huawei.ohos.log.core.utils;

/**
 * Exit code and standard output of a finished command.
 */
public final class ExecuteResult {
    private final int exitCode;

    private final String executeOut;

    public ExecuteResult(int exitCode, String executeOut) {
        this.exitCode = exitCode;
        this.executeOut = executeOut;
    }

    public int getExitCode() {
        return exitCode;
    }

    public String getExecuteOut() {
        return executeOut;
    }
}
