package com.huawei.deveco.common.trace;

/**
 * Base CustomTopic
 *
 */
public interface BaseCustomTopic {
    /**
     * trace
     *
     *@param traceDataBean traceDataBean
     */
    void trace(final TraceDataBean traceDataBean);

    /**
     * traceLog
     *
     *@param traceDataBean traceDataBean
     */
    void traceLog(final TraceDataBean traceDataBean);
}
