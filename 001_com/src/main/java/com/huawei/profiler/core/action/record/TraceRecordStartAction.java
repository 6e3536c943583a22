/*
 * Starts a CPU scheduling trace session on the device through the gRPC trace helper and asks it to
 * write to a file under /data/local/tmp. The returned request session id is kept for the stop
 * action, which needs it to stop and destroy the session. In done, a result of "-1" is reported as
 * a start failure. Any other value arms the record limit timer and marks the page as recording.
 */
package com.huawei.profiler.core.action.record;

import com.huawei.profiler.core.common.ProfilingBundle;
import com.huawei.profiler.core.datasources.transport.grpc.SystemTraceHelper;
import com.huawei.profiler.core.utils.LogPrinter;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Get track file in command line mode
 */
public class TraceRecordStartAction extends RecordStartAction {
    private static final LogPrinter LOGGER = LogPrinter.createLogger(TraceRecordStartAction.class);
    private String requestSessionId;

    /**
     * Kernel event names, passed by doInBackground as the only group in the events list.
     */
    private final static ArrayList<String> SCHEDULING_EVENTS = new ArrayList<>(Arrays.asList(
            "sched/sched_switch",
            "power/suspend_resume",
            "sched/sched_wakeup",
            "sched/sched_wakeup_new",
            "sched/sched_waking",
            "sched/sched_process_exit",
            "sched/sched_process_free",
            "task/task_newtask",
            "task/task_rename"
        )
    );

    /**
     * TraceRecordStartAction
     *
     * @param sessionId session id
     * @param fileName  filename
     * @param record    recordPage
     */
    public TraceRecordStartAction(long sessionId, String fileName, IRecordPage record) {
        super(sessionId, fileName, record);
    }

    @Override
    public String getRequestSessionId() {
        return requestSessionId;
    }

    @Override
    public String doInBackground() {
        iRecord.updateProcessBar(0);
        ArrayList<ArrayList<String>> eventsList = new ArrayList<>();
        eventsList.add(SCHEDULING_EVENTS);
        // The path is kept in the shared field so that the stop action can fetch the same file
        // from the device.
        fileStorePath = "/data/local/tmp/".concat(fileName);
        requestSessionId = SystemTraceHelper.getSingleton().createSessionHtraceRequestForCpu(
            deviceInfo, eventsList, fileStorePath);
        iRecord.updateProcessBar(100);

        return requestSessionId;
    }

    @Override
    public void done(String result) {
        // Only the exact string "-1" counts as failure; every other result, including null, takes
        // the success branch.
        if ("-1".equals(result)) {
            LOGGER.error("Failed to create session Htrace Request.");
            iRecord.exception(ProfilingBundle.message("Failed.to.start"));
        } else {
            scheduleTimerTask();
            iRecord.startRecord();
        }
    }
}
