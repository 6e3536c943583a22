package com.huawei.profiler.core.utils.trace;

import com.alibaba.fastjson.JSONObject;
import com.huawei.deveco.common.trace.GeneralCustomTopic;
import com.huawei.deveco.common.trace.TraceDataBean;
import com.huawei.deveco.common.trace.TraceUtil;

import java.util.function.BiConsumer;

/**
 * Usage trace of the profiler: events go to the adapter that the plug-in registers at start-up,
 * which publishes them on the IDE's general trace topic; before that they are dropped.
 */
public final class TraceUtils {
    private static final String PROFILER_SID = "10300";

    private static volatile BiConsumer<String, String> adapter;

    private TraceUtils() {
    }

    /**
     * Registers the adapter that publishes the profiler's events on the IDE's trace topic.
     */
    public static void registerTraceAdapter() {
        adapter = (action, detail) ->
                TraceUtil.trace(new TraceDataBean(PROFILER_SID, "", action, detail), GeneralCustomTopic.topic);
    }

    /**
     * Traces an event.
     *
     * @param action event name
     * @param detail event details, or null
     */
    public static void trace(String action, JSONObject detail) {
        BiConsumer<String, String> current = adapter;
        if (current != null) {
            current.accept(action, detail == null ? "" : detail.toJSONString());
        }
    }
}
