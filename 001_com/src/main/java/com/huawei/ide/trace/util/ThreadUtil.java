package com.huawei.ide.trace.util;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The threads that write traces and read the trace pipe's connections.
 */
public final class ThreadUtil {
    private static final int POOL_SIZE = 4;

    private static final int QUEUE_CAPACITY = 1000;

    private static final AtomicInteger COUNT = new AtomicInteger();

    /**
     * Daemon threads; a trace that finds the queue full is dropped.
     */
    public static final ThreadPoolExecutor POOL = new ThreadPoolExecutor(POOL_SIZE, POOL_SIZE, 0L,
        TimeUnit.MILLISECONDS, new LinkedBlockingQueue<>(QUEUE_CAPACITY), runnable -> {
            Thread thread = new Thread(runnable, "trace-" + COUNT.incrementAndGet());
            thread.setDaemon(true);
            return thread;
        }, new ThreadPoolExecutor.DiscardPolicy());

    private ThreadUtil() {
    }

    /**
     * Runs a task on the pool.
     *
     * @param runnable task
     */
    public static void excute(Runnable runnable) {
        POOL.execute(runnable);
    }
}
