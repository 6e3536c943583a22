package com.huawei.profiler.core.plugin.service;

import com.huawei.profiler.core.plugin.IPluginConfig;
import com.huawei.profiler.core.plugin.entity.AnalysisType;
import com.huawei.profiler.core.plugin.monitor.ProfilerMonitorItem;
import com.huawei.profiler.core.utils.LogPrinter;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Keeps the loaded data plug-ins, and the monitors each session shows.
 */
public final class PlugManager {
    private static final LogPrinter LOGGER = LogPrinter.createLogger(PlugManager.class);
    private static final PlugManager INSTANCE = new PlugManager();
    private final List<IPluginConfig> plugins = new CopyOnWriteArrayList<>();
    private final Map<Long, List<ProfilerMonitorItem>> sessionMonitors = new ConcurrentHashMap<>();

    private PlugManager() {
    }

    public static PlugManager getInstance() {
        return INSTANCE;
    }

    /**
     * creates and keeps one plug-in of each class not loaded yet
     *
     * @param configClasses plug-in classes
     */
    public void loadingPlugs(List<Class<? extends IPluginConfig>> configClasses) {
        for (Class<? extends IPluginConfig> configClass : configClasses) {
            if (plugins.stream().anyMatch(plugin -> plugin.getClass() == configClass)) {
                continue;
            }
            try {
                plugins.add(configClass.getDeclaredConstructor().newInstance());
            } catch (InstantiationException | IllegalAccessException | InvocationTargetException
                    | NoSuchMethodException exception) {
                LOGGER.error("load plug {} failed: {}", configClass.getName(), exception.getMessage());
            }
        }
    }

    /**
     * the loaded plug-ins of an analysis
     *
     * @param analysisType analysis
     * @return plug-ins
     */
    public List<IPluginConfig> getPluginConfig(AnalysisType analysisType) {
        List<IPluginConfig> result = new ArrayList<>();
        plugins.stream().filter(plugin -> plugin.getAnalysisType() == analysisType).forEach(result::add);
        return result;
    }

    /**
     * keeps the monitors of a session, one a plug-in that has a chart
     *
     * @param localSessionId session
     * @param configs the session's plug-ins
     */
    public void addProfilerMonitorItem(long localSessionId, List<IPluginConfig> configs) {
        List<ProfilerMonitorItem> items = new ArrayList<>();
        configs.stream().filter(config -> config.getMonitor() != null)
                .forEach(config -> items.add(new ProfilerMonitorItem(config.getMonitor().name(), config.getMonitor())));
        sessionMonitors.put(localSessionId, items);
    }

    /**
     * the monitors of a session
     *
     * @param localSessionId session
     * @return monitors, empty for an unknown session
     */
    public List<ProfilerMonitorItem> getProfilerMonitorItemList(long localSessionId) {
        return sessionMonitors.getOrDefault(localSessionId, new ArrayList<>());
    }
}
