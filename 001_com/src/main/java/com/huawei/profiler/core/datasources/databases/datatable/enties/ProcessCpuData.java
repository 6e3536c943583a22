package com.huawei.profiler.core.datasources.databases.datatable.enties;

import ohos.devtools.datasources.transport.grpc.service.CpuPluginResult;

/**
 * process cpu data entity
 *
 */
public class ProcessCpuData extends CpuData<CpuPluginResult.CpuData> {
}
