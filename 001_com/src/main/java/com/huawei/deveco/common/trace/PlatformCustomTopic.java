package com.huawei.deveco.common.trace;

import com.intellij.util.messages.Topic;

/**
 * PlatformCustomTopic
 *
 */
public interface PlatformCustomTopic extends BaseCustomTopic {
    /**
     * topic
     */
    Topic<PlatformCustomTopic> topic = Topic.create("PlatformCustomTopic", PlatformCustomTopic.class);
}
