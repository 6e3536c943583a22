/*
 * Provides the topic for HarmonyOS Native uninstalls; listeners handle actionPerformed(Context)
 * and optionally onFinish, which does nothing by default.
 */
package com.huawei.deveco.common.message.sdkmanager.hos;

import com.huawei.deveco.common.message.sdkmanager.SdkUninstallListener;
import com.intellij.util.messages.Topic;

/**
 * Native卸载监听
 */
public interface HosNativeUninstallListener extends SdkUninstallListener {
    Topic<HosNativeUninstallListener> TOPIC = new Topic<>("Uninstall HarmonyOS Native", HosNativeUninstallListener.class);
}
