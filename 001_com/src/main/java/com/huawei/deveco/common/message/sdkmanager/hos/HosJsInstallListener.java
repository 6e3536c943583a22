/*
 * Defines the message bus topic on which HarmonyOS JS install results are broadcast as a Context.
 */
package com.huawei.deveco.common.message.sdkmanager.hos;

import com.huawei.deveco.common.message.sdkmanager.SdkInstallListener;
import com.intellij.util.messages.Topic;

/**
 * 通知Js安装成功
 */
public interface HosJsInstallListener extends SdkInstallListener {
    Topic<HosJsInstallListener> TOPIC = new Topic<>("Install HarmonyOS JS", HosJsInstallListener.class);
}
