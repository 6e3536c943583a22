/*
 * Describes the ftrace plug-in, which belongs to trace analysis; SystemTraceHelper puts its name
 * first in a trace session's plug-in list.
 */
package com.huawei.profiler.core.plugin.config;

import com.huawei.profiler.core.plugin.IPluginConfig;
import com.huawei.profiler.core.plugin.entity.AnalysisType;
import com.huawei.profiler.core.plugin.monitor.MonitorEnum;

/**
 * The daemon's ftrace-plugin: kernel trace events of system traces; no chart.
 */
public class FtraceConfig implements IPluginConfig {
    @Override
    public String getPluginName() {
        return "ftrace-plugin";
    }

    @Override
    public MonitorEnum getMonitor() {
        // Null makes PlugManager leave this plug-in out of a session's monitor items.
        return null;
    }

    @Override
    public AnalysisType getAnalysisType() {
        return AnalysisType.TRACE_TYPE;
    }
}
