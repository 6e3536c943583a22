/*
 * Defines the message bus topic for HarmonyOS emulator installs, with each result passed to
 * listeners as a Context.
 */
package com.huawei.deveco.common.message.sdkmanager.hos;

import com.huawei.deveco.common.message.sdkmanager.SdkInstallListener;
import com.intellij.util.messages.Topic;

/**
 * 通知模拟器安装成功
 */
public interface HosEmulatorInstallListener extends SdkInstallListener {
    /**
     * A Topic object separate from the other install topics.
     */
    Topic<HosEmulatorInstallListener> TOPIC = new Topic<>("Install HarmonyOS Emulator", HosEmulatorInstallListener.class);
}
