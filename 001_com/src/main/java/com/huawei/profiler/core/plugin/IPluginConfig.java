package com.huawei.profiler.core.plugin;

import com.huawei.profiler.core.plugin.entity.AnalysisType;
import com.huawei.profiler.core.plugin.monitor.MonitorEnum;

/**
 * A data plug-in of the on-device profiler daemon: its name there, the monitor it feeds and the
 * analyses it takes part in.
 */
public interface IPluginConfig {
    /**
     * name of the plug-in on the device
     *
     * @return plug-in name
     */
    String getPluginName();

    /**
     * the monitor the plug-in's data is shown in, or null when it has no chart
     *
     * @return monitor
     */
    MonitorEnum getMonitor();

    /**
     * the analysis the plug-in takes part in
     *
     * @return analysis type
     */
    AnalysisType getAnalysisType();
}
