/*
 * Contract for a consumer of a process's text output, tagged with a device type. It offers
 * interrupt and exit control, a wait for exit bounded by a timeout, and listeners that are told
 * when a restart happens.
 */
package com.huawei.ohos.log.core.receiver;

import com.huawei.ohos.log.core.device.LogDeviceTypeEnum;

/**
 * IProcessOutputReceiver
 */
public interface IProcessOutputReceiver {
    void output(String content, LogDeviceTypeEnum deviceType);

    void interrupt();

    boolean isInterrupted();

    void exit();

    boolean waitForExit(long timeoutMillis);

    void onRestart();

    void addRestartReceiverListener(RestartReceiverListener listener);

    void removeRestartListener(RestartReceiverListener listener);

    interface RestartReceiverListener {
        /**
         * restart
         */
        void doRestart();
    }
}
