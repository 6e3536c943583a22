/*
 * Holds one process-wide fixed pool of 10 threads with a queue of at most 100 tasks, and hands it
 * out lazily rebuilt after a shutdown.
 */
package com.huawei.deveco.hos.login.thread;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * shared thread pool
 */
public class DefaultThreadPool {
    private static final int THREADS = 10;
    private static final int CAPACITY = 100;
    private static final long KEEP_ALIVE_TIME = 0L;
    /**
     * With the default handler, the 111th outstanding task (10 running plus 100 queued) is
     * rejected with RejectedExecutionException.
     */
    private static volatile ExecutorService executorService = new ThreadPoolExecutor(
        THREADS, THREADS, KEEP_ALIVE_TIME, TimeUnit.MILLISECONDS, new LinkedBlockingQueue<>(CAPACITY));

    /**
     * get the shared thread pool, recreating it if it was shut down
     *
     * @return shared thread pool
     */
    public static ExecutorService getExecutorService() {
        // Double-checked locking: the volatile field makes a rebuilt pool visible to all threads,
        // and the second check stops two callers from both creating one.
        if (executorService.isShutdown()) {
            synchronized (DefaultThreadPool.class) {
                if (executorService.isShutdown()) {
                    executorService = new ThreadPoolExecutor(
                        THREADS, THREADS, KEEP_ALIVE_TIME, TimeUnit.MILLISECONDS, new LinkedBlockingQueue<>(CAPACITY));
                }
            }
        }
        return executorService;
    }
}
