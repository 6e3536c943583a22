/*
 * Defines the message bus topic for HarmonyOS Java installs; listeners read the outcome from the
 * Context they receive.
 */
package com.huawei.deveco.common.message.sdkmanager.hos;

import com.huawei.deveco.common.message.sdkmanager.SdkInstallListener;
import com.intellij.util.messages.Topic;

/**
 * 通知Java安装成功
 */
public interface HosJavaInstallListener extends SdkInstallListener {
    Topic<HosJavaInstallListener> TOPIC = new Topic<>("Install HarmonyOS Java", HosJavaInstallListener.class);
}
