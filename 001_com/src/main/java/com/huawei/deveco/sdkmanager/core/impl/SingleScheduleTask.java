/*
 * Keeps at most one repeating task on a single scheduler thread, shared through the holder-created
 * instance. Scheduling a new task cancels the previous one, and cancel stops it; both methods are
 * synchronized on the instance, which guards scheduledFuture.
 */
package com.huawei.deveco.sdkmanager.core.impl;

import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class SingleScheduleTask {
    private final ScheduledExecutorService executor = new ScheduledThreadPoolExecutor(1);

    private ScheduledFuture<?> scheduledFuture;

    public static SingleScheduleTask getInstance() {
        return Holder.INSTANCE;
    }

    private static class Holder {
        private static final SingleScheduleTask INSTANCE = new SingleScheduleTask();
    }

    public synchronized void scheduleWithFixedDelay(Runnable task, long timeout, TimeUnit timeUnit) {
        if (this.scheduledFuture != null) {
            this.scheduledFuture.cancel(true);
        }
        // An initial delay of zero runs the task at once; timeout is the pause between the end of
        // one run and the start of the next.
        this.scheduledFuture = this.executor.scheduleWithFixedDelay(task, 0, timeout, timeUnit);
    }

    public synchronized void cancel() {
        if (this.scheduledFuture != null) {
            this.scheduledFuture.cancel(true);
            this.scheduledFuture = null;
        }
    }
}
