/*
 * Defines the message bus topic for HarmonyOS Native installs, whose listeners are handed a
 * Context holding the outcome and parameters.
 */
package com.huawei.deveco.common.message.sdkmanager.hos;

import com.huawei.deveco.common.message.sdkmanager.SdkInstallListener;
import com.intellij.util.messages.Topic;

/**
 * 通知Native安装成功
 */
public interface HosNativeInstallListener extends SdkInstallListener {
    Topic<HosNativeInstallListener> TOPIC = new Topic<>("Install HarmonyOS Native", HosNativeInstallListener.class);
}
