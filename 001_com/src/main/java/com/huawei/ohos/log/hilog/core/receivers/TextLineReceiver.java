package com.huawei.ohos.log.hilog.core.receivers;

import com.huawei.deveco.hdclib.ohos.client.CanCancelReceiver;
import com.huawei.ohos.log.core.device.LogDeviceTypeEnum;
import com.huawei.ohos.log.core.receiver.IProcessOutputReceiver;
import com.huawei.ohos.log.core.utils.DateTimeUtil;
import com.huawei.ohos.log.core.utils.LogPrinter;
import com.huawei.ohos.log.core.utils.ThreadUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * This class is basic class processes log line by line from file
 * or stream.
 */
public abstract class TextLineReceiver extends CanCancelReceiver implements ILogReceiver, IProcessOutputReceiver {
    private static final LogPrinter LOGGER = LogPrinter.createLogger(TextLineReceiver.class);
    /**
     * Volatile so that a flag set from one thread, such as by interrupt or exit, is seen by
     * another polling in handleText or waitForExit.
     */
    protected volatile boolean isExited = false;
    protected volatile boolean isInterrupted = false;
    protected volatile boolean isTrimEnable = true;  // true if need to trim text line.
    protected String typeName = "";
    protected List<RestartReceiverListener> restartReceiverListenerList = new ArrayList<>();

    /**
     * Default constructor
     */
    public TextLineReceiver() {
        this.typeName = "TextLineReceiver";
    }

    /**
     * @return the receiver type name.
     */
    @Override
    public String getTypeName() {
        return this.typeName;
    }

    /**
     * Process text line from the device.
     *
     * @param text output of process.
     */
    public void processData(String text) {
        // Text from this entry point is always treated as coming from a real device.
        handleText(text, LogDeviceTypeEnum.REAL_DEVICE);
    }

    /**
     * Handle a text line of the process output.
     *
     * @param text output of process.
     * @param type accepts from real device or previewer.
     */
    @Override
    public void output(String text, LogDeviceTypeEnum type) {
        handleText(text, type);
    }

    /**
     * Cancel this receiver.
     */
    @Override
    public void interrupt() {
        // Once set, the flag stays true until a subclass reset clears it. cancel and isCancelled
        // use this same flag.
        if (!isInterrupted) {
            isInterrupted = true;
        }
    }

    public void cancel() {
        interrupt();
    }

    public boolean isCancelled() {
        return isInterrupted();
    }

    /**
     * Set if accepts the trim text line
     *
     * @param isTrimEnable true if need to trim text line, false otherwise.
     */
    public void setTrimEnable(boolean isTrimEnable) {
        this.isTrimEnable = isTrimEnable;
    }

    @Override
    public boolean isInterrupted() {
        return isInterrupted;
    }

    @Override
    public void exit() {
        this.isExited = true;
    }

    @Override
    public boolean waitForExit(long time) {
        // Polls every 10 ms. Returns true as soon as exit() has been called and false once more
        // than time ms pass. If the receiver has already exited, it returns true without sleeping.
        // With time 0 and no exit yet, it gives up after the first sleep.
        long dateStart = DateTimeUtil.nowEpochMilli();
        boolean isPass = true;
        while (!isExited) {
            ThreadUtil.threadSleep(10L);
            long nowTime = DateTimeUtil.nowEpochMilli();
            if (nowTime - dateStart > time) {
                isPass = false;
                break;
            }
        }
        return isPass;
    }

    @Override
    public void onRestart() {
        // Restart listeners run in registration order on the caller's thread.
        restartReceiverListenerList.forEach(RestartReceiverListener::doRestart);
    }

    @Override
    public void addRestartReceiverListener(RestartReceiverListener listener) {
        this.restartReceiverListenerList.add(listener);
    }

    @Override
    public void removeRestartListener(RestartReceiverListener listener) {
        this.restartReceiverListenerList.remove(listener);
    }

    /**
     * Unless interrupted, trims the text line if enabled and passes it on for processing.
     */
    protected void handleText(String textLine, LogDeviceTypeEnum type) {
        // While interrupted, lines are dropped, not buffered, so nothing is replayed after reset.
        if (isInterrupted) {
            return;
        }
        String tmpLine = textLine;
        if (isTrimEnable) {
            // String.trim strips leading and trailing characters up to U+0020, including any CR or
            // LF left on the line.
            tmpLine = tmpLine.trim();
        }
        processTextLine(tmpLine, type);
    }

    /**
     * Process one full text line of the output.
     *
     * @param line the text line.
     * @param type accepts from real device or previewer.
     */
    protected abstract void processTextLine(String line, LogDeviceTypeEnum type);
}
