package com.huawei.profiler.core.datasources.databases.datatable;

/**
 * The cached table of the memory data of live sessions, held by {@code DBCache}; its rows come from
 * the on-device profiler's memory plug-in.
 */
public class MemoryTable {
}
