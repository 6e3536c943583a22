package com.huawei.deveco.hdclib.ohos.client;

/**
 * Receives the output of a device command while it runs.
 */
public abstract class CallBackReceiver {
    /**
     * Takes the next piece of output: one or more lines, each ended by "\n".
     *
     * @param data output
     */
    public abstract void processData(String data);

    /**
     * Called once the command has ended and all output was handed over.
     */
    public abstract void flush();
}
