/*
 * Defines a message bus topic for Java install results, which listeners receive as a Context.
 */
package com.huawei.deveco.common.message.sdkmanager;

import com.intellij.util.messages.Topic;

/**
 * 通知Java安装成功
 */
public interface SdkJavaInstallListener extends SdkInstallListener {
    Topic<SdkJavaInstallListener> TOPIC = new Topic<>("Install Java", SdkJavaInstallListener.class);
}
