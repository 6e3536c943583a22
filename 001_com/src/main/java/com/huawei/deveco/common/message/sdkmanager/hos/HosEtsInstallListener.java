/*
 * Defines the message bus topic on which HarmonyOS eTS install results are published to
 * subscribers as a Context.
 */
package com.huawei.deveco.common.message.sdkmanager.hos;

import com.huawei.deveco.common.message.sdkmanager.SdkInstallListener;
import com.intellij.util.messages.Topic;

/**
 * 通知ets安装成功
 */
public interface HosEtsInstallListener extends SdkInstallListener {
    Topic<HosEtsInstallListener> TOPIC = new Topic<>("Install HarmonyOS eTS", HosEtsInstallListener.class);
}
