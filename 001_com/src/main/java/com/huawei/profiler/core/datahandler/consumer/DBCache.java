/*
 * Keeps one process-wide instance, created eagerly at class load, that owns a single CpuTable and
 * a single MemoryTable; every getter caller receives those same table objects, so any state they
 * hold is shared.
 */
package com.huawei.profiler.core.datahandler.consumer;

import com.huawei.profiler.core.datasources.databases.datatable.CpuTable;
import com.huawei.profiler.core.datasources.databases.datatable.MemoryTable;

/**
 * 说明：数据库缓存数据保存类
 */
public class DBCache {
    private static final DBCache INSTANCE = new DBCache();

    private final CpuTable cpuTable;
    private final MemoryTable memoryTable;

    private DBCache() {
        // 不同类型的数据保存类
        this.cpuTable = new CpuTable();
        this.memoryTable = new MemoryTable();
    }

    public static DBCache getInstance() {
        return INSTANCE;
    }

    public CpuTable getCpuTable() {
        return cpuTable;
    }

    public MemoryTable getMemoryTable() {
        return memoryTable;
    }
}
