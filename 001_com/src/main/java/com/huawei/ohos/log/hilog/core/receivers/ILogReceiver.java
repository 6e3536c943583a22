package com.huawei.ohos.log.hilog.core.receivers;

/**
 * The ILogReceiver interface represents a log receiver that handle complete stream
 * contents.
 */
public interface ILogReceiver {
    /**
     * Reset to accept the new data after the app process restart.
     */
    void reset();

    /**
     * Get the receiver type name.
     *
     * @return the receiver type name, such as HiLogLineReceiver
     */
    String getTypeName();

    /**
     * Whether this receiver has been interrupted.
     *
     * @return true if interrupted, false otherwise.
     */
    boolean isInterrupted();

    /**
     * Interrupt this receiver to stop processing output.
     */
    void interrupt();
}
