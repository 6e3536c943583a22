package com.huawei.deveco.common.message.sdk;

/**
 * 监听SDK变化
 *
 */
public interface SdkChangeListener {
    /**
     * 执行通知动作
     *
     * @param msg   信息
     */
    void actionPerformed(String msg);
}
