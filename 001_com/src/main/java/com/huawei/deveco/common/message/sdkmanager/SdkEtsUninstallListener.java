/*
 * Defines the message bus topic on which eTS uninstall results are reported.
 */
package com.huawei.deveco.common.message.sdkmanager;

import com.intellij.util.messages.Topic;

/**
 * 通知ets卸载完毕
 */
public interface SdkEtsUninstallListener extends SdkUninstallListener {
    Topic<SdkEtsUninstallListener> TOPIC = new Topic<>("Uninstall eTS", SdkEtsUninstallListener.class);
}
