package com.huawei.hvigor.client.listener;

/**
 * 连接监听
 */
public interface ConnectionListener {
    /**
     * 连接成功时触发
     */
    void onConnect();

    /**
     * socket断开或连接断开时触发
     */
    void onDisconnect();
}
