/*
 * Defines the message bus topic for HarmonyOS toolchains installs; subscribers receive the outcome
 * and parameters in a Context.
 */
package com.huawei.deveco.common.message.sdkmanager.hos;

import com.huawei.deveco.common.message.sdkmanager.SdkInstallListener;
import com.intellij.util.messages.Topic;

/**
 * 通知Toolchains安装成功
 */
public interface HosToolchainsInstallListener extends SdkInstallListener {
    Topic<HosToolchainsInstallListener> TOPIC = new Topic<>("Install HarmonyOS Toolchains", HosToolchainsInstallListener.class);
}
