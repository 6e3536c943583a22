/*
 * Defines the message bus topic for HarmonyOS previewer installs; each subscriber receives a
 * Context through actionPerformed, carrying the outcome.
 */
package com.huawei.deveco.common.message.sdkmanager.hos;

import com.huawei.deveco.common.message.sdkmanager.SdkInstallListener;
import com.intellij.util.messages.Topic;

/**
 * 通知预览器安装成功
 */
public interface HosPreviewerInstallListener extends SdkInstallListener {
    Topic<HosPreviewerInstallListener> TOPIC = new Topic<>("Install HarmonyOS Previewer", HosPreviewerInstallListener.class);
}
