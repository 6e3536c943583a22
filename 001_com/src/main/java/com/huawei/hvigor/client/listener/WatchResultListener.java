/*
 * Callback with no arguments, run once watch mode has closed.
 */
package com.huawei.hvigor.client.listener;

public interface WatchResultListener {
    /**
     * 当watch关闭后回调
     */
    void call();
}
