/*
 * Forwards each non-null output line to the wrapped output receiver and tags it as coming from a
 * real device. Cancellation is a flag that cancel() sets and isCancelled() reports back to the
 * shell output reader.
 */
package com.huawei.hos.log.receiver;

import com.huawei.ohos.log.core.device.LogDeviceTypeEnum;
import com.huawei.ohos.log.core.receiver.IProcessOutputReceiver;
import com.huawei.ohos.log.core.utils.LogPrinter;

/**
 * An HiLogReceiver is used to output log lines to outputConsole.
 */
public class HiLogReceiver extends AbstractReceiver {
    private static final LogPrinter LOGGER = LogPrinter.createLogger(HiLogReceiver.class);

    private final IProcessOutputReceiver receiver;

    /**
     * This is volatile because cancel() may run on a different thread from the one that delivers
     * lines.
     */
    private volatile boolean isCanceled;

    /**
     * HiLog Receiver
     *
     * @param receiver receiver
     */
    public HiLogReceiver(IProcessOutputReceiver receiver) {
        this.receiver = receiver;
    }

    /**
     * cancel receiver.
     */
    public final void cancel() {
        isCanceled = true;
    }

    /**
     * Process New Lines
     *
     * @param messages messages
     */
    @Override
    public void processNewLines(String[] messages) {
        // A null or empty batch is ignored without logging, while a null line inside a batch is
        // logged and skipped.
        if (messages == null || messages.length == 0) {
            return;
        }
        for (String msg : messages) {
            if (msg == null) {
                LOGGER.info("hdc input msg null");
            } else {
                // Lines that arrive after the output receiver reports interruption are dropped,
                // not buffered.
                if (!receiver.isInterrupted()) {
                    receiver.output(msg, LogDeviceTypeEnum.REAL_DEVICE);
                }
            }
        }
    }

    /**
     * is Cancelled
     *
     * @return boolean
     */
    @Override
    public boolean isCancelled() {
        return isCanceled;
    }
}
