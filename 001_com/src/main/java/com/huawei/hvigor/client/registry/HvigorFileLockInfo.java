/*
 * Mutable record of one lock held by this process, shared between lockSync, the refresh task and
 * unlockSync.
 */
package com.huawei.hvigor.client.registry;

import java.util.Timer;

public class HvigorFileLockInfo {
    /**
     * Modification time this process last wrote to the lock directory, compared against the
     * directory's actual mtime.
     */
    private long mtime;
    /**
     * Wall-clock time of the last refresh; if it is more than STALE ms old, the lock is treated as
     * stale on read errors.
     */
    private long lastUpdate;
    private String lockPath;
    private Timer updateTimer;
    /**
     * Set by unlockSync; the refresh task checks it first and stops.
     */
    private boolean isRelease = false;

    HvigorFileLockInfo(long mtime, long lastUpdate, String canonicalPath) {
        this.mtime = mtime;
        this.lastUpdate = lastUpdate;
        this.lockPath = canonicalPath;
    }

    public long getMtime() {
        return mtime;
    }

    public void setMtime(long mtime) {
        this.mtime = mtime;
    }

    public long getLastUpdate() {
        return lastUpdate;
    }

    public void setLastUpdate(long lastUpdate) {
        this.lastUpdate = lastUpdate;
    }

    public String getLockPath() {
        return lockPath;
    }

    public void setLockPath(String lockPath) {
        this.lockPath = lockPath;
    }

    public Timer getUpdateTimer() {
        return updateTimer;
    }

    public void setUpdateTimer(Timer updateTimer) {
        this.updateTimer = updateTimer;
    }

    public boolean isRelease() {
        return isRelease;
    }

    public void setRelease(boolean release) {
        isRelease = release;
    }
}
