package com.huawei.profiler.core.datasources.utils.quartzmanager;

import com.huawei.profiler.core.utils.CustomThreadFactory;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * Runs named jobs again and again (such as the keep-alive of a session) until they are deleted.
 */
public final class QuartzManager {
    private static final QuartzManager INSTANCE = new QuartzManager();
    private final Map<String, ScheduledExecutorService> executors = new ConcurrentHashMap<>();

    private QuartzManager() {
    }

    public static QuartzManager getInstance() {
        return INSTANCE;
    }

    /**
     * runs a job every period, the first time after one period; a job of the same name is replaced
     *
     * @param name job name
     * @param job job
     * @param periodMillis period in milliseconds
     */
    public void addExecutor(String name, Runnable job, long periodMillis) {
        deleteExecutor(name);
        ScheduledExecutorService executor = Executors.newSingleThreadScheduledExecutor(new CustomThreadFactory(1, name));
        executor.scheduleAtFixedRate(job, periodMillis, periodMillis, TimeUnit.MILLISECONDS);
        executors.put(name, executor);
    }

    /**
     * stops a job
     *
     * @param name job name
     */
    public void deleteExecutor(String name) {
        ScheduledExecutorService executor = executors.remove(name);
        if (executor != null) {
            executor.shutdownNow();
        }
    }

    /**
     * whether a job runs
     *
     * @param name job name
     * @return whether it runs
     */
    public boolean hasExecutor(String name) {
        return executors.containsKey(name);
    }
}
