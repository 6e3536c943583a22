/*
 * Provides the topic for HarmonyOS toolchains uninstalls; listeners handle
 * actionPerformed(Context) and can override onFinish, a no-op by default.
 */
package com.huawei.deveco.common.message.sdkmanager.hos;

import com.huawei.deveco.common.message.sdkmanager.SdkUninstallListener;
import com.intellij.util.messages.Topic;

/**
 * Toolchains卸载监听
 */
public interface HosToolchainsUninstallListener extends SdkUninstallListener {
    Topic<HosToolchainsUninstallListener> TOPIC = new Topic<>("Uninstall HarmonyOS Toolchains", HosToolchainsUninstallListener.class);
}
