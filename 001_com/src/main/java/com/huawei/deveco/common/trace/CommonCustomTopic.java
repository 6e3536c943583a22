package com.huawei.deveco.common.trace;

import com.intellij.util.messages.Topic;

/**
 * CommonCustomTopic
 *
 */
public interface CommonCustomTopic extends BaseCustomTopic {
    /**
     * topic
     */
    Topic<CommonCustomTopic> topic = Topic.create("CommonCustomTopic", CommonCustomTopic.class);
}
