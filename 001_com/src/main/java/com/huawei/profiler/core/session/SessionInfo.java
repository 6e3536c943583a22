/*
 * Describes one session, immutable except for its local id and end time, and made only through
 * Builder. Each instance takes the next value of a shared counter as its local id, so ids start at
 * 1 and grow by one per build in this JVM. The builder starts from defaults (type NONE, zero ids
 * and times, false appTrace, null objects), and build() hands itself to the private constructor,
 * which copies every field.
 */
package com.huawei.profiler.core.session;

import com.huawei.profiler.core.common.ProfilingType;
import com.huawei.profiler.core.device.entity.DeviceIPPortInfo;
import com.huawei.profiler.core.device.process.entity.ProcessInfo;

/**
 * One profiling session: what it shows, the device and process it profiles or the file it
 * loads, the session it was recorded from, and when it started and ended. Made with a builder.
 */
public class SessionInfo {
    /**
     * AtomicLong so builds on different threads still get distinct ids; the first build gets 1.
     */
    private static final java.util.concurrent.atomic.AtomicLong NEXT_LOCAL_ID = new java.util.concurrent.atomic.AtomicLong();
    private final SessionsType sessionsType;

    private final ProfilingType profilingType;

    private final ProcessInfo processInfo;

    private final DeviceIPPortInfo deviceIPPortInfo;

    /**
     * 0 unless set on the builder.
     */
    private final long parentSessionId;

    private final String filePath;

    private final long startTimestamp;

    private final boolean appTrace;

    /**
     * Not final: setLocalSessionId overwrites the counter's value without moving the counter.
     */
    private long localSessionId;

    /**
     * 0 while the session is live; SessionManager.stopAllSession treats 0 as live, and it and
     * SessionHelper.endSession set it to the current time.
     */
    private long endTimestamp;

    private SessionInfo(Builder builder) {
        // each session gets its own local id when it is made: its pages, cell, data and databases go by it
        localSessionId = NEXT_LOCAL_ID.incrementAndGet();
        sessionsType = builder.sessionsType;
        profilingType = builder.profilingType;
        processInfo = builder.processInfo;
        deviceIPPortInfo = builder.deviceIPPortInfo;
        parentSessionId = builder.parentSessionId;
        filePath = builder.filePath;
        startTimestamp = builder.startTimestamp;
        appTrace = builder.appTrace;
    }

    public static Builder builder() {
        return new Builder();
    }

    public SessionsType getSessionsType() {
        return sessionsType;
    }

    public ProfilingType getProfilingType() {
        return profilingType;
    }

    public ProcessInfo getProcessInfo() {
        return processInfo;
    }

    public DeviceIPPortInfo getDeviceIPPortInfo() {
        return deviceIPPortInfo;
    }

    public long getParentSessionId() {
        return parentSessionId;
    }

    public String getFilePath() {
        return filePath;
    }

    public long getStartTimestamp() {
        return startTimestamp;
    }

    public boolean isAppTrace() {
        return appTrace;
    }

    /**
     * The id the session got when it was created (0 before).
     *
     * @return session id
     */
    public long getLocalSessionId() {
        // For a built session this is at least 1, unless setLocalSessionId changed it.
        return localSessionId;
    }

    public void setLocalSessionId(long localSessionId) {
        this.localSessionId = localSessionId;
    }

    public long getEndTimestamp() {
        return endTimestamp;
    }

    public void setEndTimestamp(long endTimestamp) {
        this.endTimestamp = endTimestamp;
    }

    /**
     * Builds a session.
     */
    public static class Builder {
        /**
         * NONE unless set, the type of the empty page.
         */
        private SessionsType sessionsType = SessionsType.NONE;

        private ProfilingType profilingType;

        private ProcessInfo processInfo;

        private DeviceIPPortInfo deviceIPPortInfo;

        private long parentSessionId;

        private String filePath;

        private long startTimestamp;

        private boolean appTrace;

        public Builder setSessionsType(SessionsType sessionsType) {
            this.sessionsType = sessionsType;
            return this;
        }

        public Builder setProfilingType(ProfilingType profilingType) {
            this.profilingType = profilingType;
            return this;
        }

        public Builder processInfo(ProcessInfo processInfo) {
            this.processInfo = processInfo;
            return this;
        }

        public Builder deviceIPPortInfo(DeviceIPPortInfo deviceIPPortInfo) {
            this.deviceIPPortInfo = deviceIPPortInfo;
            return this;
        }

        /**
         * Same as deviceIPPortInfo; both set the one field.
         */
        public Builder setDeviceIPPortInfo(DeviceIPPortInfo deviceIPPortInfo) {
            return deviceIPPortInfo(deviceIPPortInfo);
        }

        public Builder setParentSessionId(long parentSessionId) {
            this.parentSessionId = parentSessionId;
            return this;
        }

        public Builder setFilePath(String filePath) {
            this.filePath = filePath;
            return this;
        }

        public Builder startTimestamp(long startTimestamp) {
            this.startTimestamp = startTimestamp;
            return this;
        }

        public Builder setAppTrace(boolean appTrace) {
            this.appTrace = appTrace;
            return this;
        }

        public SessionInfo build() {
            // Each call makes a new SessionInfo with a new local id, so building twice from one
            // builder gives two ids.
            return new SessionInfo(this);
        }
    }
}
