package com.huawei.profiler.core.action.record;

import com.huawei.profiler.core.action.ProfilingAction;
import com.huawei.profiler.core.device.entity.DeviceIPPortInfo;
import com.huawei.profiler.core.services.hiperf.PerfCommand;
import com.huawei.profiler.core.session.SessionManager;

import java.util.Timer;

/**
 * 存储record track的action基类
 */
public abstract class RecordStartAction implements ProfilingAction<String> {
    /**
     * 录制时长
     */
    public static final int RECORD_TIME_LIMIT = 10 * 60 * 1000;

    /**
     * protected session id
     */
    protected long sessionId;

    /**
     * protected record fileName
     */
    protected String fileName;

    /**
     * fileStorePath
     */
    protected String fileStorePath;

    /**
     * device information
     */
    protected DeviceIPPortInfo deviceInfo;

    /**
     * Record View
     */
    protected IRecordPage iRecord;

    /**
     * timerTask
     */
    protected Timer timer;

    /**
     * Device info is looked up once from the session here, so subclasses can use it in
     * doInBackground.
     */
    protected RecordStartAction(long sessionId, String fileName, IRecordPage iRecord) {
        this.sessionId = sessionId;
        this.fileName = fileName;
        this.iRecord = iRecord;
        deviceInfo = SessionManager.getInstance().getDeviceInfoBySessionId(sessionId);
    }

    /**
     * get file store path
     *
     * @return filestorepath
     */
    public String getFileStorePath() {
        return fileStorePath;
    }

    /**
     * get device information
     *
     * @return device information
     */
    public DeviceIPPortInfo getDeviceInfo() {
        return deviceInfo;
    }

    /**
     * get iRecord
     *
     * @return IRecordPage
     */
    public IRecordPage getIRecord() {
        return iRecord;
    }

    /**
     * perf record get perf command to stop record
     *
     * @return perf command
     */
    public PerfCommand getPerfCommand() {
        // Returns null here; only the perf subclass overrides it, and the perf stop action needs
        // that override.
        return null;
    }

    /**
     * trace need to get session id for stop record
     *
     * @return session id
     */
    public String getRequestSessionId() {
        // Returns null here; the trace subclass overrides it with the id returned by its htrace
        // request.
        return null;
    }

    /**
     * Fires one RecordTimerTask after RECORD_TIME_LIMIT, 10 * 60 * 1000 = 600000 ms, to end a
     * recording that runs ten minutes.
     */
    protected void scheduleTimerTask() {
        timer = new Timer();
        timer.schedule(new RecordTimerTask(iRecord), RECORD_TIME_LIMIT);
    }

    protected void cancelTimerTask() {
        // Needs scheduleTimerTask to have run first; a cancelled Timer cannot be reused, so each
        // start creates a new one.
        timer.cancel();
    }
}
