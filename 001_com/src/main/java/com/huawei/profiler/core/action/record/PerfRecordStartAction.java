/*
 * Starts a hiperf recording on the session's device, writing to a file under /data/local/tmp. It
 * then arms the record limit timer and tells the record page that recording has begun. The command
 * object is kept so that a stop action can fetch it through getPerfCommand.
 */
package com.huawei.profiler.core.action.record;

import com.huawei.profiler.core.services.hiperf.HiPerfCommand;
import com.huawei.profiler.core.services.hiperf.PerfCommand;

/**
 * Start perf record action
 */
public class PerfRecordStartAction extends RecordStartAction {
    private PerfCommand perfCommand;

    /**
     * Perf record start action
     *
     * @param sessionId session id
     * @param fileName  perf output filename
     * @param iRecord   recordView
     */
    public PerfRecordStartAction(long sessionId, String fileName, IRecordPage iRecord) {
        super(sessionId, fileName, iRecord);
    }

    @Override
    public String doInBackground() {
        // The path is stored in the shared field so that the stop action pulls this same file
        // later.
        fileStorePath = "/data/local/tmp/".concat(fileName);
        HiPerfCommand command = new HiPerfCommand(sessionId, true,
                deviceInfo.getDeviceID(), fileStorePath);
        perfCommand = command;
        perfCommand.executeRecord();
        return "perf record";
    }

    @Override
    public PerfCommand getPerfCommand() {
        return perfCommand;
    }

    @Override
    public void done(String result) {
        scheduleTimerTask();
        iRecord.startRecord();
    }
}
