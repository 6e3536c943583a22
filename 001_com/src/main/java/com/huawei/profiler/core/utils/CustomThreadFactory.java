package com.huawei.profiler.core.utils;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Makes the daemon threads of a named pool: "name-1", "name-2", ... up to the pool's largest size,
 * after which the numbers start again at 1.
 */
public class CustomThreadFactory implements ThreadFactory {
    private final AtomicInteger count = new AtomicInteger();

    private final int maxThreads;

    private final String poolName;

    public CustomThreadFactory(int maxThreads, String poolName) {
        this.maxThreads = Math.max(1, maxThreads);
        this.poolName = poolName;
    }

    @Override
    public Thread newThread(Runnable runnable) {
        int number = Math.floorMod(count.getAndIncrement(), maxThreads) + 1;
        Thread thread = new Thread(runnable, poolName + "-" + number);
        thread.setDaemon(true);
        return thread;
    }
}
