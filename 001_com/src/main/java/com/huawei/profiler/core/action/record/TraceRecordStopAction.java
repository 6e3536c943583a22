/*
 * Stops a trace session started by a start action and pulls its output file from the device. The
 * background work cancels the limit timer, stops the session with the saved request id and then
 * destroys it. A failure at either step returns false before any file is fetched. done sets
 * progress to 100, opens the profiling page on success or shows an error otherwise, and always
 * resets the record button.
 */
package com.huawei.profiler.core.action.record;

import com.huawei.profiler.core.action.ProfilingAction;
import com.huawei.profiler.core.common.ProfilingBundle;
import com.huawei.profiler.core.datasources.transport.grpc.SystemTraceHelper;
import com.huawei.profiler.core.device.entity.DeviceIPPortInfo;
import com.huawei.profiler.core.utils.LogPrinter;
import com.huawei.profiler.core.utils.RecordUtils;

/**
 * Stop trace record by command line mode.
 */
public class TraceRecordStopAction implements ProfilingAction<Boolean> {
    private static final LogPrinter LOGGER = LogPrinter.createLogger(TraceRecordStopAction.class);
    private RecordStartAction startAction;
    private IRecordPage iRecord;

    public TraceRecordStopAction(RecordStartAction startAction) {
        this.startAction = startAction;
        iRecord = this.startAction.getIRecord();
    }

    @Override
    public Boolean doInBackground() {
        iRecord.stopRecord();
        iRecord.updateProcessBar(0);
        if (null == startAction) {
            return Boolean.FALSE;
        }
        // Stops the limit timer so it cannot call killRecordTask after this manual stop.
        startAction.cancelTimerTask();
        SystemTraceHelper traceHelper = SystemTraceHelper.getSingleton();
        DeviceIPPortInfo deviceInfo = startAction.getDeviceInfo();
        // The request id is set by TraceRecordStartAction; the base class returns null for it.
        String requestSessionId = startAction.getRequestSessionId();
        boolean isStop = traceHelper.stopSession(deviceInfo, requestSessionId);
        if (!isStop) {
            return Boolean.FALSE;
        }
        // Stopping alone is not enough: the session must also be destroyed before the file is
        // pulled.
        boolean isCancel = traceHelper.cancelActionDestroySession(deviceInfo, requestSessionId);
        if (!isCancel) {
            return Boolean.FALSE;
        }
        iRecord.updateProcessBar(50);
        String deviceId = deviceInfo.getDeviceID();
        // The result is whatever getTraceFile reports for pulling the stored device path from this
        // device.
        return RecordUtils.getTraceFile(startAction.getFileStorePath(), deviceId);
    }

    @Override
    public void done(Boolean isSuccess) {
        iRecord.updateProcessBar(100);
        if (isSuccess) {
            startAction.getIRecord().createProfilingPage();
        } else {
            LOGGER.error("Failed to get the htrace file.");
            iRecord.exception(ProfilingBundle.message("Failed.to.get.file"));
        }
        iRecord.resetRecordButton();
    }
}
