package com.huawei.deveco.hdclib.ohos.client;

/**
 * Receives a device output stream line by line until it is cancelled.
 */
public abstract class CanCancelReceiver {
    private volatile boolean isCancelled = false;

    /**
     * Takes the next line of output, without its line end.
     *
     * @param line output line
     */
    public abstract void processData(String line);

    /**
     * Asks the stream to stop.
     */
    public void cancel() {
        isCancelled = true;
    }

    public boolean isCancelled() {
        return isCancelled;
    }
}
