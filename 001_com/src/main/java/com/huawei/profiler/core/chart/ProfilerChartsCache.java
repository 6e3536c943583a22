package com.huawei.profiler.core.chart;

import java.util.HashMap;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

/**
 * IDE端数据的缓存类，第一个参数表示缓存的sessionId，第二个参数传入待缓存的数据
 */
public class ProfilerChartsCache {
    /**
     * One chart per session id; a second put for the same id replaces the earlier chart, and this
     * class never removes entries.
     */
    private static final Map<Long, IProfilerChart> CHARTS_MAP = new HashMap<>();

    /**
     * 根据sessionId获取数据
     *
     * @param sessionId 获取那个session id的数据
     * @return 返回sessionId对应的图表数据
     */
    public static IProfilerChart getChart(long sessionId) {
        // Returns null when no chart was stored for this session.
        return CHARTS_MAP.get(sessionId);
    }

    /**
     * 存储一个session的数据
     *
     * @param sessionId     存入数据的sessionID
     * @param profilerChart 待存入的数据
     */
    public static void putChart(long sessionId, @NotNull IProfilerChart profilerChart) {
        CHARTS_MAP.put(sessionId, profilerChart);
    }
}
