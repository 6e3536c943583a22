/*
 * Provides the topic for HarmonyOS eTS uninstalls; listeners receive a Context and may add an
 * onFinish step.
 */
package com.huawei.deveco.common.message.sdkmanager.hos;

import com.huawei.deveco.common.message.sdkmanager.SdkUninstallListener;
import com.intellij.util.messages.Topic;

/**
 * ets卸载监听
 */
public interface HosEtsUninstallListener extends SdkUninstallListener {
    Topic<HosEtsUninstallListener> TOPIC = new Topic<>("Uninstall HarmonyOS eTS", HosEtsUninstallListener.class);
}
