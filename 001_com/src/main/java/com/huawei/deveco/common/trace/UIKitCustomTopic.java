package com.huawei.deveco.common.trace;

import com.intellij.util.messages.Topic;

/**
 * UIKitCustomTopic
 *
 */
public interface UIKitCustomTopic extends BaseCustomTopic {
    /**
     * topic
     */
    Topic<UIKitCustomTopic> topic = Topic.create("UIKitCustomTopic", UIKitCustomTopic.class);
}
