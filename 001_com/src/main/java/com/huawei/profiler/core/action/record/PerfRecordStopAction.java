/*
 * Stops a hiperf recording begun by a start action, waits for the device command to finish, runs
 * the report step and then pulls the recorded file from the device. Progress goes to 0, 20, 40 and
 * 60 during the background work and to 100 in done. On success done opens the profiling page, and
 * otherwise it shows an error; in both cases it resets the record button.
 */
package com.huawei.profiler.core.action.record;

import com.huawei.profiler.core.action.ProfilingAction;
import com.huawei.profiler.core.common.ProfilingBundle;
import com.huawei.profiler.core.services.hiperf.HiPerfCommand;
import com.huawei.profiler.core.services.hiperf.PerfCommand;
import com.huawei.profiler.core.utils.LogPrinter;
import com.huawei.profiler.core.utils.RecordUtils;

import java.util.List;

/**
 * Stop the perf record action
 */
public class PerfRecordStopAction implements ProfilingAction<Boolean> {
    private static final LogPrinter LOGGER = LogPrinter.createLogger(PerfRecordStopAction.class);
    private IRecordPage iRecord;
    private RecordStartAction startAction;

    public PerfRecordStopAction(RecordStartAction startAction) {
        this.startAction = startAction;
        this.iRecord = this.startAction.getIRecord();
    }

    @Override
    public Boolean doInBackground() {
        iRecord.stopRecord();
        iRecord.updateProcessBar(0);
        if (startAction == null) {
            return Boolean.FALSE;
        }
        // Cancels the limit timer so it cannot call killRecordTask after this manual stop.
        startAction.cancelTimerTask();
        PerfCommand perfCommand = startAction.getPerfCommand();

        // A non-empty string from stopRecord is treated as the error message and fails the stop.
        String stopRes = perfCommand.stopRecord();
        if (!stopRes.isEmpty()) {
            LOGGER.error("Stop the perf record failed as " + stopRes);
            return Boolean.FALSE;
        }
        int waitTime = 1000;
        // wait for the hiperf command stop complete for 60s at most.
        iRecord.updateProcessBar(20);
        if (!(perfCommand instanceof HiPerfCommand)) {
            LOGGER.error("Stop the perf record failed, not HiPerfCommand type.");
            return false;
        }
        int count = 0;
        // Polls once a second. count is raised only after a completed sleep, so 61 full sleeps end
        // the loop if the command never reports stopped.
        while (count <= 60) {
            boolean stopped = ((HiPerfCommand) perfCommand).getStopped();
            if (stopped) {
                break;
            }
            try {
                Thread.sleep(waitTime);
                ++count;
            } catch (InterruptedException e) {
                LOGGER.warn("Sleep error when stopping hiperf");
            }
        }
        iRecord.updateProcessBar(40);
        List<String> result = perfCommand.executeReport();
        iRecord.updateProcessBar(60);

        // Any report output containing "failed" fails the stop, and the lines are joined for the
        // log.
        if (result.toString().contains("failed")) {
            String messages = String.join(System.lineSeparator(), result);
            LOGGER.error("Failed to stop record, " + messages);
            return Boolean.FALSE;
        }
        // The overall result is whatever getTraceFile returns for the stored device path and the
        // device id.
        return RecordUtils.getTraceFile(startAction.getFileStorePath(),
            startAction.getDeviceInfo().getDeviceID());
    }

    @Override
    public void done(Boolean isSuccess) {
        iRecord.updateProcessBar(100);

        if (isSuccess) {
            iRecord.createProfilingPage();
        } else {
            LOGGER.error("Failed to get the perf file.");
            iRecord.exception(ProfilingBundle.message("Failed.to.get.file"));
        }
        iRecord.resetRecordButton();
    }
}
