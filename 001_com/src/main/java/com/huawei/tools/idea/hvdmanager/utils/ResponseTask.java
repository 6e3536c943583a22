/*
 * Abstract Runnable that records its creation time and lets a subclass check whether a named
 * emulator operation has run past its limit. checkTimeout compares System.nanoTime with that
 * start. Once the interval (20 seconds by default) is exceeded, it logs the timeout, shows an
 * error notification and marks the task cancelled, after which isCancel reports true. The clock
 * starts in the constructor, so setTimeoutInterval changes only the limit, not the start.
 */
package com.huawei.tools.idea.hvdmanager.utils;

import com.huawei.utils.HvdBundle;
import com.intellij.notification.Notification;
import com.intellij.notification.NotificationType;
import com.intellij.notification.Notifications;
import com.intellij.openapi.diagnostic.Logger;

import java.util.Locale;
import java.util.concurrent.TimeUnit;

/**
 * 为各个操作提供超时机制
 */
public abstract class ResponseTask implements Runnable {
    private static final Logger LOG = Logger.getInstance(ResponseTask.class);
    private final String myHvdName;
    private final ResponseTask.TaskMode myTaskMode;
    /**
     * Held in nanoseconds; setTimeoutInterval must be given nanoseconds too, for example
     * TimeUnit.SECONDS.toNanos(5).
     */
    private long myTimeoutInterval = TimeUnit.SECONDS.toNanos(20);
    private final long taskBeginTime;
    /**
     * Set to true by setCancel or by a timeout; nothing in this class sets it back to false.
     */
    private boolean myCancelStatus = false;

    /**
     * ResponseTask
     *
     * @param hvdName hvdName
     * @param taskMode taskMode
     */
    public ResponseTask(String hvdName, ResponseTask.TaskMode taskMode) {
        myHvdName = hvdName;
        myTaskMode = taskMode;
        taskBeginTime = System.nanoTime();
    }

    public String getHvdName() {
        return myHvdName;
    }

    public TaskMode getTaskMode() {
        return myTaskMode;
    }

    public void setTimeoutInterval(long timeoutInterval) {
        myTimeoutInterval = timeoutInterval;
    }

    /**
     * 判断任务是否已失效，超过有效时间
     *
     * @return boolean
     */
    public boolean checkTimeout() {
        long currentTime = System.nanoTime();
        // Subtracting the two nanoTime values, rather than comparing them directly, keeps the test
        // right across numeric wraparound. Each call made past the limit notifies again and sets
        // cancel again.
        if (currentTime - taskBeginTime > myTimeoutInterval) {
            notificationTimeoutError();
            setCancel();
            return true;
        } else {
            return false;
        }
    }

    public boolean isCancel() {
        return myCancelStatus;
    }

    public void setCancel() {
        myCancelStatus = true;
    }

    private void notificationTimeoutError() {
        // The bundle message serves as a format pattern, filled with the operation word and then
        // the emulator name.
        String info = String.format(Locale.ENGLISH,
                HvdBundle.message("hvd.operation.task.timeout.error"), myTaskMode.toString(), myHvdName);
        LOG.warn(info);
        Notification notification = new Notification("hdm", "local emulator",
                info, NotificationType.ERROR);
        Notifications.Bus.notify(notification);
    }

    /**
     * 表示此任务相关的操作类型
     */
    public enum TaskMode {
        /**
         * toString returns these lowercase words, which appear in the timeout message.
         */
        CREATE("create"),
        CHANGE("change"),
        DELETE("delete"),
        LAUNCH("launch"),
        RELEASE("release");

        private String myOperation;

        TaskMode(String operation) {
            myOperation = operation;
        }

        @Override
        public String toString() {
            return myOperation;
        }
    }
}
