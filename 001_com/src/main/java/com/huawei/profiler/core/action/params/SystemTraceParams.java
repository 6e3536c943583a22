package com.huawei.profiler.core.action.params;

/**
 * Parameters of loading a system trace file: the file, and the database it is parsed into.
 */
public class SystemTraceParams extends LocalUiParams {
}
