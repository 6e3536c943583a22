/*
 * Provides the topic for HarmonyOS emulator uninstalls; subscribers implement
 * actionPerformed(Context) and may override onFinish, which does nothing by default.
 */
package com.huawei.deveco.common.message.sdkmanager.hos;

import com.huawei.deveco.common.message.sdkmanager.SdkUninstallListener;
import com.intellij.util.messages.Topic;

/**
 * 模拟器卸载监听
 */
public interface HosEmulatorUninstallListener extends SdkUninstallListener {
    Topic<HosEmulatorUninstallListener> TOPIC = new Topic<>("Uninstall HarmonyOS Emulator", HosEmulatorUninstallListener.class);
}
