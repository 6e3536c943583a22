/*
 * Provides the topic for HarmonyOS Java uninstalls; its listeners get actionPerformed(Context) and
 * the inherited onFinish, empty by default.
 */
package com.huawei.deveco.common.message.sdkmanager.hos;

import com.huawei.deveco.common.message.sdkmanager.SdkUninstallListener;
import com.intellij.util.messages.Topic;

/**
 * Java卸载监听
 */
public interface HosJavaUninstallListener extends SdkUninstallListener {
    Topic<HosJavaUninstallListener> TOPIC = new Topic<>("Uninstall HarmonyOS Java", HosJavaUninstallListener.class);
}
