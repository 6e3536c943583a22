package com.huawei.deveco.common.trace;

import com.intellij.openapi.progress.util.BackgroundTaskUtil;
import com.intellij.util.messages.Topic;

/**
 * trace util
 *
 */
public class TraceUtil {
    /**
     * trace
     *
     * @param traceDataBean traceDataBean
     * @param topic         topic
     * @param <T>           T
     */
    public static <T extends BaseCustomTopic> void trace(TraceDataBean traceDataBean, Topic<T> topic) {
        // The returned publisher runs subscribers synchronously. A null result means nobody gets
        // the event, and the call returns without error.
        T topicReturn = BackgroundTaskUtil.syncPublisher(topic);
        if (null != topicReturn) {
            topicReturn.trace(traceDataBean);
        }
    }

    /**
     * traceLog
     *
     * @param traceDataBean traceDataBean
     * @param topic         topic
     * @param <T>           T
     */
    public static <T extends BaseCustomTopic> void traceLog(TraceDataBean traceDataBean, Topic<T> topic) {
        T topicReturn = BackgroundTaskUtil.syncPublisher(topic);
        if (null != topicReturn) {
            topicReturn.traceLog(traceDataBean);
        }
    }

    /**
     * trace
     *
     * @param methodName traced action
     * @param params     trace detail
     */
    public static void trace(String methodName, String params) {
        // Both leading strings are fixed, so only the action name and detail vary. For example,
        // ("pkg.Cls.run()", "{\"Start\":\"\"}") is what the annotation processors inject.
        TraceDataBean traceDataBean = new TraceDataBean("10300",
                "000000000000",
                methodName,
                params);
        // This overload always publishes on CommonCustomTopic, whatever topic the caller uses
        // elsewhere.
        CommonCustomTopic topic = BackgroundTaskUtil.syncPublisher(CommonCustomTopic.topic);
        if (null != topic) {
            topic.trace(traceDataBean);
        }
    }
}
