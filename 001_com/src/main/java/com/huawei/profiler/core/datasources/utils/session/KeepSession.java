/*
 * Runnable task that sends a keep-session call for one session id to the profiler client, using
 * the device's forwarded port. When that call fails with a gRPC StatusRuntimeException, it logs a
 * warning and stops the live session through the UI callback if one was supplied. It then deletes
 * the scheduled executor registered under the name built from the same device info and session id.
 * Other exception types are not caught here.
 */
package com.huawei.profiler.core.datasources.utils.session;

import com.huawei.profiler.core.action.UiProcess;
import com.huawei.profiler.core.datasources.utils.quartzmanager.QuartzManager;
import com.huawei.profiler.core.device.entity.DeviceIPPortInfo;
import com.huawei.profiler.core.device.grpc.HiProfilerClient;
import com.huawei.profiler.core.utils.LogPrinter;
import com.huawei.profiler.core.utils.PathUtil;

import io.grpc.StatusRuntimeException;

/**
 * Keep session class
 */
public class KeepSession implements Runnable {
    private static final LogPrinter LOGGER = LogPrinter.createLogger(KeepSession.class);

    private final DeviceIPPortInfo deviceIPPortInfo;
    private final int sessionId;

    private final UiProcess uiProcess;

    /**
     * keep session
     *
     * @param sessionId sessionId
     * @param deviceIPPortInfo deviceIPPortInfo
     * @param uiProcess uiProcess
     */
    public KeepSession(int sessionId, DeviceIPPortInfo deviceIPPortInfo, UiProcess uiProcess) {
        this.sessionId = sessionId;
        this.deviceIPPortInfo = deviceIPPortInfo;
        this.uiProcess = uiProcess;
    }

    /**
     * keep Session
     *
     * @param sessionId sessionId
     * @param deviceIPPortInfo deviceIPPortInfo
     */
    public KeepSession(int sessionId, DeviceIPPortInfo deviceIPPortInfo) {
        this(sessionId, deviceIPPortInfo, null);
    }

    @Override
    public void run() {
        try {
            HiProfilerClient.getInstance().keepSession(deviceIPPortInfo.getForwardPort(), sessionId);
        } catch (StatusRuntimeException exception) {
            LOGGER.warn("keepSession run exception, {}", exception.getMessage());
            // uiProcess is null when the task is built with the two-argument constructor, so in
            // that case only the scheduled executor is removed.
            if (uiProcess != null) {
                uiProcess.stopLiveSession();
            }
            String keepSessionName = PathUtil.getKeepSessionName(deviceIPPortInfo, sessionId);
            QuartzManager.getInstance().deleteExecutor(keepSessionName);
        }
    }
}
