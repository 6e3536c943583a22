/*
 * Mutable usage record that is filled while a session runs and handed to
 * DebugTracer.stopDebugging; it holds two feature flags and a counter of command-line uses.
 */
package com.huawei.bitfun.intellij.trace;

/**
 * 调试结束需上传的信息
 *
 */
public class DebugUsageObject {
    private boolean isTimeTravelUsed = false;
    private boolean isDisassemblyUsed = false;
    /**
     * Starts at 0 and grows by one per commandLineUsageCountPlusOne call; no member sets or resets
     * it.
     */
    private int commandLineUsageCount = 0;

    public void commandLineUsageCountPlusOne() {
        commandLineUsageCount++;
    }

    public void setTimeTravelUsed(boolean timeTravelUsed) {
        isTimeTravelUsed = timeTravelUsed;
    }

    public void setDisassemblyUsed(boolean disassemblyUsed) {
        isDisassemblyUsed = disassemblyUsed;
    }

    public boolean isTimeTravelUsed() {
        return isTimeTravelUsed;
    }

    public boolean isDisassemblyUsed() {
        return isDisassemblyUsed;
    }

    public int getCommandLineUsageCount() {
        return commandLineUsageCount;
    }
}
