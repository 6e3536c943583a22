package com.huawei.profiler.core.datasources.transport.grpc;

import com.huawei.profiler.core.device.entity.DeviceIPPortInfo;
import com.huawei.profiler.core.device.grpc.HiProfilerClient;
import com.huawei.profiler.core.plugin.config.FtraceConfig;
import com.huawei.profiler.core.utils.LogPrinter;

import io.grpc.StatusRuntimeException;

import java.util.ArrayList;
import java.util.List;

/**
 * Records system traces on a device through its profiler daemon's trace plug-in.
 */
public final class SystemTraceHelper {
    private static final LogPrinter LOGGER = LogPrinter.createLogger(SystemTraceHelper.class);
    private static final SystemTraceHelper SINGLETON = new SystemTraceHelper();
    private static final String FAILED = "-1";

    private SystemTraceHelper() {
    }

    public static SystemTraceHelper getSingleton() {
        return SINGLETON;
    }

    /**
     * creates and starts a trace session of the given kernel events, written to a device file
     *
     * @param device device
     * @param eventsList groups of events (group/event)
     * @param outputPath the trace file on the device
     * @return the session id, or "-1" when the daemon refused or could not be reached
     */
    public String createSessionHtraceRequestForCpu(DeviceIPPortInfo device, List<? extends List<String>> eventsList,
        String outputPath) {
        List<String> plugins = new ArrayList<>();
        plugins.add(new FtraceConfig().getPluginName());
        eventsList.forEach(events -> events.forEach(event -> plugins.add("event:" + event)));
        plugins.add("output:" + outputPath);
        int sessionId = -1;
        try {
            sessionId = HiProfilerClient.getInstance().createSession(device.getForwardPort(), -1, plugins);
            HiProfilerClient.getInstance().startSession(device.getForwardPort(), sessionId);
            return String.valueOf(sessionId);
        } catch (StatusRuntimeException exception) {
            LOGGER.error("create trace session failed: {}", exception.getMessage());
            if (sessionId != -1) {
                cancelActionDestroySession(device, String.valueOf(sessionId));
            }
            return FAILED;
        }
    }

    /**
     * stops a trace session, so its file is written
     *
     * @param device device
     * @param sessionId session
     * @return whether it stopped
     */
    public boolean stopSession(DeviceIPPortInfo device, String sessionId) {
        try {
            HiProfilerClient.getInstance().stopSession(device.getForwardPort(), Integer.parseInt(sessionId));
            return true;
        } catch (StatusRuntimeException | NumberFormatException exception) {
            LOGGER.error("stop trace session failed: {}", exception.getMessage());
            return false;
        }
    }

    /**
     * ends a trace session on the device
     *
     * @param device device
     * @param sessionId session
     * @return whether it ended
     */
    public boolean cancelActionDestroySession(DeviceIPPortInfo device, String sessionId) {
        try {
            HiProfilerClient.getInstance().destroySession(device.getForwardPort(), Integer.parseInt(sessionId));
            return true;
        } catch (StatusRuntimeException | NumberFormatException exception) {
            LOGGER.error("destroy trace session failed: {}", exception.getMessage());
            return false;
        }
    }
}
