/*
 * No-op ConnectionListener, so subclasses override only the callbacks they need.
 */
package com.huawei.hvigor.client.listener;

/**
 * 连接监听适配器
 */
public class ConnectionAdapter implements ConnectionListener {
    @Override
    public void onConnect() {
    }

    @Override
    public void onDisconnect() {
    }
}
