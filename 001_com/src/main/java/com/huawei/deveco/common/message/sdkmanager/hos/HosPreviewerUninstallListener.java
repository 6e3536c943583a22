/*
 * Provides the topic for HarmonyOS previewer uninstalls; listeners get a Context and may override
 * onFinish, empty by default.
 */
package com.huawei.deveco.common.message.sdkmanager.hos;

import com.huawei.deveco.common.message.sdkmanager.SdkUninstallListener;
import com.intellij.util.messages.Topic;

/**
 * 预览器卸载监听
 */
public interface HosPreviewerUninstallListener extends SdkUninstallListener {
    Topic<HosPreviewerUninstallListener> TOPIC = new Topic<>("Uninstall HarmonyOS Previewer", HosPreviewerUninstallListener.class);
}
