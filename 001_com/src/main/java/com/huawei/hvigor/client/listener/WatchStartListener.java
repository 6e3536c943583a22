/*
 * Callback with no arguments, run when watch mode is entered.
 */
package com.huawei.hvigor.client.listener;

public interface WatchStartListener {
    /**
     * 进入watch状态时回调
     */
    void call();
}
