package com.huawei.hos.log.receiver;

import com.android.ddmlib.MultiLineReceiver;

/**
 * Abstract Receiver
 *
 */
public class AbstractReceiver extends MultiLineReceiver {
    /**
     * Volatile so a thread polling isDone() sees the flag that done() sets on the thread reading
     * the output.
     */
    protected volatile boolean isDone = false;

    /**
     * Process New Lines
     *
     * @param lines lines
     */
    @Override
    public void processNewLines(String[] lines) {}

    /**
     * is Cancelled
     *
     * @return boolean
     */
    @Override
    public boolean isCancelled() {
        // Never asks ddmlib to stop, so output is read until the command ends.
        return false;
    }

    /**
     * done
     */
    @Override
    public void done() {
        isDone = true;
    }

    /**
     * is done
     *
     * @return boolean
     */
    public boolean isDone() {
        return isDone;
    }
}
