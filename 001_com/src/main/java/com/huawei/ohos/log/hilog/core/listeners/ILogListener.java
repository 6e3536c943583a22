package com.huawei.ohos.log.hilog.core.listeners;

import com.huawei.ohos.log.hilog.core.entities.HiLogMessage;

/**
 * 日志监听者
 */
public interface ILogListener {
    /**
     * Get listener type name
     *
     * @return listener type name
     */
    String getTypeName();

    /**
     * Called when an object is received
     *
     * @param line log message
     */
    void onReceived(HiLogMessage line);

    /**
     * Called when the log screen is cleared
     */
    void onCleared();
}
