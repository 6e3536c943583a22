/*
 * Implements a cross-process lock as a directory whose modification time marks it fresh. lockSync
 * creates the directory, stamps its mtime, records it by canonical path and schedules a refresh.
 * unlockSync drops the record, flags it released and deletes the directory. checkSync lets a
 * waiter test whether any holder touched the lock within the last STALE milliseconds.
 */
package com.huawei.hvigor.client.registry;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.attribute.FileTime;
import java.time.Instant;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Instructions for using HvigorFileLock file lock:
 * 1. Introduce the class HvigorFileLock, and call the lockSync and unlockSync methods to lock and unlock.
 * 2. If you need to wait for a lock, you need to check whether the lock exists(checkSync).
 *
 */
public class HvigorFileLock {
    /**
     * Holds only locks taken by this process, keyed by canonical path; unlockSync acts only on
     * paths found here.
     */
    private static final Map<String, HvigorFileLockInfo> lockInfos = new ConcurrentHashMap<>();

    public static void lockSync(File file) throws IOException {
        // mkdirs returns false when the directory already exists or cannot be made, and then the
        // method returns without recording a lock.
        if (file.mkdirs()) {
            // The stamped time is kept as mtime so the refresh task can tell whether anyone else
            // has since touched the directory.
            long mtime = Instant.now().toEpochMilli() + 5L;
            try {
                Files.setLastModifiedTime(file.toPath(), FileTime.fromMillis(mtime));
            } catch (IOException e) {
                Files.delete(file.toPath());
                throw new IOException("Unable to update daemon lock.");
            }
            lockInfos.put(file.getCanonicalPath(), new HvigorFileLockInfo(
                mtime, Instant.now().toEpochMilli(), file.getCanonicalPath()
            ));
            updateLockSync(file);
        }
    }

    private static void updateLockSync(File file) throws IOException {
        HvigorFileLockInfo lockInfo = lockInfos.get(file.getCanonicalPath());
        lockInfo.setUpdateTimer(new Timer());
        // Scheduling with a single delay runs the task once, UPDATE (5000) ms after locking.
        lockInfo.getUpdateTimer().schedule(new TimerTask() {
            @Override
            public void run() {
                if (lockInfo.isRelease()) {
                    this.removeLockInfo();
                    return;
                }

                boolean isOverThreshold = lockInfo.getLastUpdate()
                    + HvigorFileLockOption.STALE < Instant.now().toEpochMilli();
                long updateTime = Instant.now().toEpochMilli();
                try {
                    // A different mtime means someone else has touched the directory, so this
                    // process drops its record.
                    if (lockInfo.getMtime() != Files.getLastModifiedTime(file.toPath()).toMillis()) {
                        this.removeLockInfo();
                        return;
                    }
                } catch (IOException e) {
                    // When the mtime cannot be read, the record is dropped only if the directory
                    // is gone or the last refresh is more than STALE ms old.
                    if (!file.exists() || isOverThreshold) {
                        this.removeLockInfo();
                    }
                }
                try {
                    Files.setLastModifiedTime(Paths.get(lockInfo.getLockPath()), FileTime.fromMillis(updateTime));
                } catch (IOException e) {
                    isOverThreshold = lockInfo.getLastUpdate()
                        + HvigorFileLockOption.STALE < Instant.now().toEpochMilli();
                    if (!file.exists() || isOverThreshold) {
                        this.removeLockInfo();
                    }
                }
                lockInfo.setMtime(updateTime);
                lockInfo.setLastUpdate(Instant.now().toEpochMilli());
            }

            void removeLockInfo() {
                lockInfo.getUpdateTimer().cancel();
                lockInfos.remove(lockInfo.getLockPath());
            }
        }, HvigorFileLockOption.UPDATE);
    }

    public static void unlockSync(File file) throws IOException {
        if (lockInfos.get(file.getCanonicalPath()) != null) {
            // Setting the release flag makes a pending refresh task cancel its timer instead of
            // touching the deleted directory.
            lockInfos.remove(file.getCanonicalPath()).setRelease(true);
            Files.delete(file.toPath());
        }
    }

    public static boolean checkSync(File file) {
        if (file.exists()) {
            // Fresh means modified within STALE ms: a lock modified at 1000 and checked at 10500
            // gives 11000 >= 10500, so it counts as held.
            return file.lastModified() + HvigorFileLockOption.STALE >= Instant.now().toEpochMilli();
        }
        return false;
    }
}
