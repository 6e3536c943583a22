/*
 * Provides the topic for HarmonyOS JS uninstalls; subscribers receive a Context and can override
 * the no-op onFinish.
 */
package com.huawei.deveco.common.message.sdkmanager.hos;

import com.huawei.deveco.common.message.sdkmanager.SdkUninstallListener;
import com.intellij.util.messages.Topic;

/**
 * Js卸载监听
 */
public interface HosJsUninstallListener extends SdkUninstallListener {
    Topic<HosJsUninstallListener> TOPIC = new Topic<>("Uninstall HarmonyOS JS", HosJsUninstallListener.class);
}
