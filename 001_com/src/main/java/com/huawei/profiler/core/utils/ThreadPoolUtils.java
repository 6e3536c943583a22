/*
 * Creates bounded thread pools for callers and hands tasks to the IDE's own background pool or its
 * UI thread. Pools built here share one shape: a queue holding 100 tasks, up to 64 threads, and
 * when both are full the oldest queued task is dropped.
 */
package com.huawei.profiler.core.utils;

import com.intellij.openapi.application.ApplicationManager;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * IDE线程池
 * 有界队列，当队列满了并且线程池数量达到阙值时就会丢弃队列中最旧任务
 *
 */
public class ThreadPoolUtils {
    private static final LogPrinter LOGGER = LogPrinter.createLogger(ThreadPoolUtils.class.getSimpleName());

    /**
     * 无核心线程的线程池
     *
     * @param threadPoolName 线程池子名称
     * @return ExecutorService
     */
    public static ExecutorService newCachedThreadPool(String threadPoolName) {
        // 核心池大小为0
        return getThreadPoolExecutor(0, threadPoolName);
    }

    /**
     * 创建有界队列的线程池
     *
     * @param corePoolSize   核心池大小
     * @param threadPoolName 线程池子名称
     * @return 线程池执行器
     */
    public static ThreadPoolExecutor getThreadPoolExecutor(int corePoolSize, String threadPoolName) {
        // Because the queue is bounded, extra threads beyond the core size start only once 100
        // tasks are waiting, so a pool with core size 0 runs queued work on one thread until then.
        BlockingQueue<Runnable> blockingQueue = new LinkedBlockingQueue<>(100);
        // Threads above the core size stop after 60 idle seconds, so a core size of 0 lets the
        // pool drop to no threads.
        return new ThreadPoolExecutor(corePoolSize, 64, 60L, TimeUnit.SECONDS,
            blockingQueue, new CustomThreadFactory(64, threadPoolName),
            new ThreadPoolExecutor.DiscardOldestPolicy());
    }

    /**
     * 加入一个后台并发线程以执行任务
     * @param runnable 任务
     * @return Future
     */
    public static Future<?> runInBackground(Runnable runnable) {
        // Uses the IDE's shared pool, not one built by this class.
        return ApplicationManager.getApplication().executeOnPooledThread(runnable);
    }

    /**
     * 在UI线程中执行任务
     * @param runnable 任务
     */
    public static void runInUIThread(Runnable runnable) {
        // Returns at once; the task runs later on the UI thread.
        ApplicationManager.getApplication().invokeLater(runnable);
    }
}
