/*
 * Pairs a topic with a listener for HarmonyOS SDK changes, which arrive as a plain action string
 * rather than a Context.
 */
package com.huawei.deveco.common.message.sdkmanager.hos;

import com.intellij.util.messages.Topic;

/**
 * HarmonyOS SDK变化通知监听
 */
public interface HosSdkChangeListener {
    Topic<HosSdkChangeListener> TOPIC = new Topic<>("HarmonyOS SDK Change", HosSdkChangeListener.class);

    /**
     * HosSdk更新事件
     *
     * @param action 更新事件
     */
    void actionPerformed(String action);
}
