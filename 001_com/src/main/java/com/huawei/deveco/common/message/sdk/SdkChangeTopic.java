package com.huawei.deveco.common.message.sdk;

import com.intellij.util.messages.Topic;

/**
 * SDK变化主题
 *
 */
public class SdkChangeTopic {
    /**
     * SDK变化主题
     */
    public static final Topic<SdkChangeListener> SDK_CHANGE_TOPIC = new Topic<>("Sdk change", SdkChangeListener.class);
}
