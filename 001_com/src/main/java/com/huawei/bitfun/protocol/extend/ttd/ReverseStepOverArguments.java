package com.huawei.bitfun.protocol.extend.ttd;

/**
 * Arguments of the reverseStepOver request: the thread to step back over a line.
 */
public class ReverseStepOverArguments {
    private int threadId;

    public int getThreadId() {
        return threadId;
    }

    public void setThreadId(int threadId) {
        this.threadId = threadId;
    }
}
