package com.huawei.profiler.core.plugin.monitor;

/**
 * A monitor the charts of a session offer: its name, shown in the chart's type box, and which
 * monitor it is.
 */
public class ProfilerMonitorItem {
    private final String name;
    private final MonitorEnum monitor;

    public ProfilerMonitorItem(String name, MonitorEnum monitor) {
        this.name = name;
        this.monitor = monitor;
    }

    public String getName() {
        return name;
    }

    public MonitorEnum getMonitor() {
        return monitor;
    }

    @Override
    public String toString() {
        return name;
    }
}
