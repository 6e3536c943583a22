package com.huawei.profiler.core.time;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

/**
 * The clocks of the sessions list: each live session's cell is told the time every second until
 * its clock is stopped.
 */
public final class TimeManager {
    private static final TimeManager INSTANCE = new TimeManager();
    private static final long TICK_MILLIS = 1000L;
    private final ScheduledExecutorService clock = Executors.newSingleThreadScheduledExecutor(runnable -> {
        Thread thread = new Thread(runnable, "profiler-session-clock");
        thread.setDaemon(true);
        return thread;
    });
    private final Map<Long, ScheduledFuture<?>> tasks = new ConcurrentHashMap<>();

    private TimeManager() {
    }

    public static TimeManager getInstance() {
        return INSTANCE;
    }

    /**
     * runs a session's clock task every second
     *
     * @param sessionId session
     * @param task task
     */
    public void addClockTask(long sessionId, Runnable task) {
        removeClockTask(sessionId);
        tasks.put(sessionId, clock.scheduleAtFixedRate(task, 0, TICK_MILLIS, TimeUnit.MILLISECONDS));
    }

    /**
     * stops a session's clock, as its session has ended
     *
     * @param sessionId session
     */
    public void stopClockTask(long sessionId) {
        ScheduledFuture<?> task = tasks.get(sessionId);
        if (task != null) {
            task.cancel(false);
        }
    }

    /**
     * stops and forgets a session's clock, as its session is deleted
     *
     * @param sessionId session
     */
    public void removeClockTask(long sessionId) {
        stopClockTask(sessionId);
        tasks.remove(sessionId);
    }
}
