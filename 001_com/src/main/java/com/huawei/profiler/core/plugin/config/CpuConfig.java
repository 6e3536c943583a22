package com.huawei.profiler.core.plugin.config;

import com.huawei.profiler.core.plugin.IPluginConfig;
import com.huawei.profiler.core.plugin.entity.AnalysisType;
import com.huawei.profiler.core.plugin.monitor.MonitorEnum;

/**
 * The daemon's cpu-plugin: CPU usage of the process and of the whole device.
 */
public class CpuConfig implements IPluginConfig {
    @Override
    public String getPluginName() {
        return "cpu-plugin";
    }

    @Override
    public MonitorEnum getMonitor() {
        return MonitorEnum.CPU;
    }

    @Override
    public AnalysisType getAnalysisType() {
        return AnalysisType.APPLICATION_TYPE;
    }
}
