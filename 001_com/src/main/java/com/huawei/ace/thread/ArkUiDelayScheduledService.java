/*
 * Runs a subclass's work() once on the IDE application's shared scheduled executor after a fixed
 * delay in milliseconds, blocking the caller until it is done. Callers invoke schedule(), which
 * submits this object as the Callable, waits on the future and returns the result, or null when
 * the wait is interrupted or work() throws.
 */
package com.huawei.ace.thread;

import com.huawei.ace.utils.LogThreshold;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.util.concurrency.AppExecutorUtil;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import org.jetbrains.annotations.Nullable;

/**
 * schedule call run
 */
public abstract class ArkUiDelayScheduledService<T> implements Callable<T> {
    private static final Logger LOG = Logger.getInstance(LogThreshold.getTag(ArkUiDelayScheduledService.class));

    private final long delay;

    protected ArkUiDelayScheduledService(long delayMs) {
        delay = delayMs;
    }

    private ScheduledExecutorService scheduledExecutorService() {
        return AppExecutorUtil.getAppScheduledExecutorService();
    }

    /**
     * This method is automatically called.
     *
     * @return T
     */
    @Nullable
    @Override
    public T call() throws Exception {
        return work();
    }

    /**
     * Business logic to be executed
     *
     * @return T
     */
    abstract public T work();

    /**
     * Create thread and execute scheduled task
     *
     * @return T
     */
    public T schedule() {
        ScheduledExecutorService pool = scheduledExecutorService();
        T object = null;
        ScheduledFuture<T> schedule = null;
        try {
            schedule = pool.schedule(this, delay, TimeUnit.MILLISECONDS);
            // get() blocks for the delay plus the run time of work(); an exception thrown by
            // work() arrives wrapped in ExecutionException, is logged, and leaves object null.
            object = schedule.get();
        } catch (InterruptedException | ExecutionException exception) {
            LOG.error("pool schedule get exception");
        } finally {
            if (schedule != null) {
                // Cancelling a finished future has no effect; it matters only when get() was
                // interrupted, so the pending or running task is stopped.
                schedule.cancel(true);
            }
        }

        return object;
    }
}
