/*
 * Listener that ignores received and cleared events and only reports its type name; subclasses
 * override just the callbacks they need.
 */
package com.huawei.ohos.log.hilog.core.listeners;

import com.huawei.ohos.log.hilog.core.entities.HiLogMessage;

/**
 * 日志监听者
 */
public class HiLogListener implements ILogListener {
    protected String typeName = "HiLogListener";

    /**
     * Get listener type name
     *
     * @return listener type name
     */
    @Override
    public String getTypeName() {
        return typeName;
    }

    @Override
    public void onReceived(HiLogMessage line) { }

    @Override
    public void onCleared() { }
}
