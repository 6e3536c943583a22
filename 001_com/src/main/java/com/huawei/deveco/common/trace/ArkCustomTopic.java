package com.huawei.deveco.common.trace;

import com.intellij.util.messages.Topic;

/**
 * ArkCustomTopic
 *
 */
public interface ArkCustomTopic extends BaseCustomTopic {
    /**
     * topic
     */
    Topic<ArkCustomTopic> topic = Topic.create("ArkCustomTopic", ArkCustomTopic.class);
}
