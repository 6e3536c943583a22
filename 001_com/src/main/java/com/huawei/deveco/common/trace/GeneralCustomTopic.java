package com.huawei.deveco.common.trace;

import com.intellij.util.messages.Topic;

/**
 * GeneralCustomTopic
 *
 */
public interface GeneralCustomTopic extends BaseCustomTopic {
    /**
     * topic
     *
     * Component
     */
    Topic<GeneralCustomTopic> topic = Topic.create("GeneralCustomTopic", GeneralCustomTopic.class);

    /**
     * trace
     *
     * TraceDataBean
     */
    @Override
    void trace(TraceDataBean traceDataBean);
}
