package com.huawei.deveco.debugger.ohos.run.configuration;

/**
 * Observer that is notified of updates.
 *
 */
public interface Observer {
    /**
     * Called when the observed subject changes.
     */
    void update();
}
