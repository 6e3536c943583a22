/*
 * Groups install topics as enum constants, each owning one Topic whose listeners receive a
 * Context.
 */
package com.huawei.deveco.common.message.sdkmanager;

import com.intellij.util.messages.Topic;

/**
 * SDK安装消息广播
 *
 */

public enum SdkInstallTopic {
    /**
     * 安装java消息广播
     */
    INSTALL_JAVA("Install java"),

    /**
     * 安装native消息广播
     */
    INSTALL_NATIVE("Install native");

    private Topic<SdkInstallListener> topic;

    SdkInstallTopic(String desc) {
        // Each constant builds its Topic once during enum initialization, so topic() returns the
        // same instance every time.
        this.topic = new Topic<>(desc, SdkInstallListener.class);
    }

    /**
     * 指定安装SDK消息广播
     *
     * @return 消息广播
     */
    public Topic<SdkInstallListener> topic() {
        return this.topic;
    }
}
