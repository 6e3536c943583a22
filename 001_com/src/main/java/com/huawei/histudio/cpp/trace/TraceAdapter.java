package com.huawei.histudio.cpp.trace;

/**
 * Receives each event as one JSON string built by TraceUtils.
 */
public interface TraceAdapter {
    /**
     * @param details The event details as a JSON string
     */
    void trace(String details);
}
