package com.huawei.ide.trace.util;

import com.huawei.deveco.common.trace.TraceDataBean;
import com.huawei.ide.trace.module.EventBean;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;

/**
 * Turns a trace into the event that is written and uploaded: the action is the event, the service
 * id its type, and the trace's fields its properties.
 */
public final class TraceData2Events {
    private TraceData2Events() {
    }

    /**
     * The event of a trace.
     *
     * @param traceData trace
     * @return the event, empty for no trace
     */
    public static Optional<EventBean> covert(TraceDataBean traceData) {
        if (traceData == null) {
            return Optional.empty();
        }
        Map<String, Object> properties = new LinkedHashMap<>();
        properties.put("sid", traceData.getSid());
        properties.put("version", traceData.getVersion());
        properties.put("action", traceData.getAction());
        properties.put("detail", traceData.getDetail());
        if (traceData.getUid() != null) {
            properties.put("uid", traceData.getUid());
        }
        return Optional.of(new EventBean.Builder().event(traceData.getAction()).type(traceData.getSid())
            .eventtime(String.valueOf(System.currentTimeMillis())).properties(properties).build());
    }
}
