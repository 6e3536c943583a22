package com.huawei.profiler.core.datasources.databases.datatable;

import com.huawei.profiler.core.datasources.databases.datatable.enties.ProcessCpuData;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.NavigableMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentSkipListMap;

/**
 * The cached table of the cpu data of live sessions, held by {@code DBCache}; its rows come from
 * the on-device profiler's cpu plug-in.
 */
public class CpuTable {
    private final Map<Long, NavigableMap<Long, ProcessCpuData>> rows = new ConcurrentHashMap<>();

    /**
     * keeps a sample
     *
     * @param data sample
     */
    public void insert(ProcessCpuData data) {
        rows.computeIfAbsent(data.getLocalSessionId(), key -> new ConcurrentSkipListMap<>())
                .put(data.getTimeStamp(), data);
    }

    /**
     * the samples of a session between two times, both included, in time order
     *
     * @param localSessionId session
     * @param startTime first time, in milliseconds
     * @param endTime last time, in milliseconds
     * @return samples
     */
    public List<ProcessCpuData> select(long localSessionId, long startTime, long endTime) {
        NavigableMap<Long, ProcessCpuData> session = rows.get(localSessionId);
        return session == null ? new ArrayList<>() : new ArrayList<>(session.subMap(startTime, true, endTime, true).values());
    }

    /**
     * drops the samples of a session
     *
     * @param localSessionId session
     */
    public void delete(long localSessionId) {
        rows.remove(localSessionId);
    }
}
