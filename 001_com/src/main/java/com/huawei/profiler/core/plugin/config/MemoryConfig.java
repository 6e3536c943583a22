package com.huawei.profiler.core.plugin.config;

import com.huawei.profiler.core.plugin.IPluginConfig;
import com.huawei.profiler.core.plugin.entity.AnalysisType;
import com.huawei.profiler.core.plugin.monitor.MonitorEnum;

/**
 * The daemon's memory-plugin: memory of the process (java, native, graphics, stack, code, others).
 */
public class MemoryConfig implements IPluginConfig {
    @Override
    public String getPluginName() {
        return "memory-plugin";
    }

    @Override
    public MonitorEnum getMonitor() {
        return MonitorEnum.MEMORY;
    }

    @Override
    public AnalysisType getAnalysisType() {
        return AnalysisType.APPLICATION_TYPE;
    }
}
