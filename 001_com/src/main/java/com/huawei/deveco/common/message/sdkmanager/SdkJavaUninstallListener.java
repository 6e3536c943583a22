/*
 * Defines a message bus topic for Java uninstall results; listeners may also override onFinish.
 */
package com.huawei.deveco.common.message.sdkmanager;

import com.intellij.util.messages.Topic;

/**
 * 通知java卸载完毕
 */
public interface SdkJavaUninstallListener extends SdkUninstallListener {
    Topic<SdkJavaUninstallListener> TOPIC = new Topic<>("Uninstall Java", SdkJavaUninstallListener.class);
}
