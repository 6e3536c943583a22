package com.huawei.deveco.common.trace;

import com.intellij.util.messages.Topic;

/**
 * KitCustomTopic
 *
 */
public interface KitCustomTopic extends BaseCustomTopic {
    /**
     * topic
     */
    Topic<KitCustomTopic> topic = Topic.create("KitCustomTopic", KitCustomTopic.class);
}
