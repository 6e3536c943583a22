/*
 * A mutable request for one external command: the executable, its argument list, extra environment
 * variables, working directory and timeout. The argument list and environment map have no setters.
 * Callers fill them in place through the getters, and CmdExecution reads them when it builds the
 * command line.
 */
package com.huawei.deveco.projectmgmt.agc.exec;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * command request
 *
 */
public class CmdExecParam {
    private String targetPath;

    private String command;

    private List<String> cmdParams = new LinkedList<>();;

    private Map<String, String> env = new HashMap<>();

    /**
     * The default of 30000 ms (30 s) is the limit CmdExecution passes to waitFor before it kills
     * the process.
     */
    private long timeoutInMilliseconds = 30000; // 30S

    public String getTargetPath() {
        return targetPath;
    }

    public void setTargetPath(String targetPath) {
        this.targetPath = targetPath;
    }

    public String getCommand() {
        return command;
    }

    public void setCommand(String command) {
        this.command = command;
    }

    public List<String> getCmdParams() {
        return cmdParams;
    }

    public Map<String, String> getEnv() {
        return env;
    }

    public long getTimeoutInMilliseconds() {
        return timeoutInMilliseconds;
    }

    public void setTimeoutInMilliseconds(long timeoutInMilliseconds) {
        this.timeoutInMilliseconds = timeoutInMilliseconds;
    }
}
