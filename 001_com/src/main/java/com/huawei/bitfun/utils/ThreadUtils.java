/*
 * Builds executors whose threads are named from a caller-given prefix. Thread factories are cached
 * per name, so all executors created with the same name share one thread numbering sequence.
 */
package com.huawei.bitfun.utils;

import com.google.common.util.concurrent.ThreadFactoryBuilder;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.jetbrains.annotations.NotNull;

public class ThreadUtils {
    /**
     * Gains one entry for each distinct name and is never cleared.
     */
    private static final Map<String, ThreadFactory> createdThreadFactoryMap = new ConcurrentHashMap<>();
    
    public static ExecutorService createSingleThreadExecutor() {
        return createSingleThreadExecutor("unnamed");
    }
    
    public static ExecutorService createSingleThreadExecutor(String name) {
        ThreadFactory threadFactory = getThreadFactoryByName(name);
        // One thread with an unbounded queue, so tasks queue without limit and AbortPolicy rejects
        // only after shutdown.
        return new ThreadPoolExecutor(1, 1, 0L, TimeUnit.MILLISECONDS,
            new LinkedBlockingQueue<>(),
            threadFactory,
            new ThreadPoolExecutor.AbortPolicy());
    }
    
    @NotNull
    private static ThreadFactory getThreadFactoryByName(String name) {
        // Example: name "io" yields threads "io-0", "io-1" and so on, with the counter shared by
        // every executor that uses "io".
        return createdThreadFactoryMap.computeIfAbsent(name, s ->
            new ThreadFactoryBuilder().setNameFormat(s + "-%d").build());
    }
    
    public static ExecutorService createCachedThreadExecutor() {
        return createCachedThreadExecutor("unnamed");
    }
    
    public static ExecutorService createCachedThreadExecutor(String name) {
        // No core threads and no practical upper bound. The SynchronousQueue hands each task
        // straight to a thread, creating one when none is idle, and idle threads exit after 60
        // seconds.
        return new ThreadPoolExecutor(
            0, Integer.MAX_VALUE,
            60L, TimeUnit.SECONDS,
            new SynchronousQueue(),
            getThreadFactoryByName(name));
    }
    
    public static ScheduledExecutorService createSingleThreadScheduledExecutor(String name) {
        // One core thread, with delayed tasks waiting in the executor's unbounded delay queue.
        return new ScheduledThreadPoolExecutor(1, getThreadFactoryByName(name));
    }
}
