package com.huawei.profiler.core.datasources.databases.datatable;

/**
 * The cached table of the cpu data of live sessions, held by {@code DBCache}; its rows come from
 * the on-device profiler's cpu plug-in.
 */
public class CpuTable {
}
