/*
 * Keeps one session's state for the sessions list. The builder fixes the id, parent id and kind.
 * Running, focus, selection, times and the shown names start at false, 0 or null and are filled
 * later through setters.
 */
package com.huawei.profiler.core.session.cell;

import com.huawei.profiler.core.session.SessionsType;

/**
 * A session as the sessions list shows it: its id and the session it was recorded from, its kind,
 * whether it still runs, is focused or selected, and what its cell shows (device, app, file,
 * start time, recorded time). Made with a builder.
 */
public class SessionsCell {
    /**
     * Set once from the builder; it is the only field that cannot change after building.
     */
    private final long sessionId;

    private long parentSessionId;

    private SessionsType sessionsType;

    private boolean alive;

    private boolean focus;

    private boolean selected;

    private long startTime;

    private long recordTime;

    private String fileName;

    private String deviceName;

    private String appName;

    /**
     * Copies only the three builder fields, so every other field keeps its Java default until a
     * setter runs.
     */
    private SessionsCell(Builder builder) {
        sessionId = builder.sessionId;
        parentSessionId = builder.parentSessionId;
        sessionsType = builder.sessionsType;
    }

    public long getSessionId() {
        return sessionId;
    }

    public long getParentSessionId() {
        return parentSessionId;
    }

    public SessionsType getSessionsType() {
        return sessionsType;
    }

    /**
     * Lets the kind change after building; the value is stored unchecked, null included.
     */
    public void setSessionsType(SessionsType sessionsType) {
        this.sessionsType = sessionsType;
    }

    public boolean isAlive() {
        return alive;
    }

    public void setAlive(boolean alive) {
        this.alive = alive;
    }

    public boolean isFocus() {
        return focus;
    }

    public void setFocus(boolean focus) {
        this.focus = focus;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public long getRecordTime() {
        return recordTime;
    }

    public void setRecordTime(long recordTime) {
        this.recordTime = recordTime;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    /**
     * Builds a cell.
     */
    public static class Builder {
        private final long sessionId;

        /**
         * Stays 0 when setParentSessionId is never called.
         */
        private long parentSessionId;

        /**
         * A cell built without setSessionsType gets NONE rather than null.
         */
        private SessionsType sessionsType = SessionsType.NONE;

        public Builder(long sessionId) {
            this.sessionId = sessionId;
        }

        public Builder setSessionsType(SessionsType sessionsType) {
            this.sessionsType = sessionsType;
            return this;
        }

        public Builder setParentSessionId(long parentSessionId) {
            this.parentSessionId = parentSessionId;
            return this;
        }

        /**
         * Each call makes a new cell from the builder's current values, so one builder can yield
         * several cells with the same id.
         */
        public SessionsCell build() {
            return new SessionsCell(this);
        }
    }
}
