package com.huawei.profiler.core.datasources.databases.datatable.enties;

import ohos.devtools.datasources.transport.grpc.service.MemoryPluginResult;

/**
 * process memory info entity
 *
 */
public class ProcessMemInfo extends MemoryData<MemoryPluginResult.AppSummary> {
}
