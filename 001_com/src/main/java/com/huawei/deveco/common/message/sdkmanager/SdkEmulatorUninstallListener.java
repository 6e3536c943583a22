/*
 * Defines the message bus topic that reports emulator uninstall results as a Context.
 */
package com.huawei.deveco.common.message.sdkmanager;

import com.intellij.util.messages.Topic;

/**
 * 通知Emulator卸载完毕
 */
public interface SdkEmulatorUninstallListener extends SdkUninstallListener {
    /**
     * Interface fields are implicitly public static final.
     */
    Topic<SdkEmulatorUninstallListener> TOPIC = new Topic<>("Uninstall Emulator", SdkEmulatorUninstallListener.class);
}
