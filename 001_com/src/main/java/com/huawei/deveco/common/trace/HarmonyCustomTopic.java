package com.huawei.deveco.common.trace;

import com.intellij.util.messages.Topic;

/**
 * HarmonyCustomTopic
 *
 */
public interface HarmonyCustomTopic extends BaseCustomTopic {
    /**
     * topic
     * Component
     */
    Topic<HarmonyCustomTopic> topic = Topic.create("HarmonyCustomTopic", HarmonyCustomTopic.class);

    /**
     * traceLog
     *
     * TraceDataBean
     */
    @Override
    void traceLog(final TraceDataBean traceDataBean);

    /**
     * trace
     *TraceDataBean
     */
    @Override
    void trace(final TraceDataBean traceDataBean);
}
