/*
 * Builds non-daemon threads whose names carry a caller prefix, a JVM-wide factory number and a
 * per-factory thread counter, so threads from different factories can be told apart in logs. Each
 * constructor call takes the next factory number once, and each newThread call takes the next
 * thread number. Any uncaught exception is logged through SLF4J.
 */
package com.huawei.bitfun.search.common.concurrent;

import java.util.Locale;
import java.util.Objects;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 定制线程名称和线程池名称的线程工厂
 *
 */
public class NamedThreadFactory implements ThreadFactory {

    private static final Logger log = LoggerFactory.getLogger(NamedThreadFactory.class);

    /**
     * Shared by every instance and starting at 1, so two factories built with the same prefix
     * still get distinct names.
     */
    private static final AtomicInteger THREAD_POOL_NUMBER = new AtomicInteger(1);

    private static final String NAME_PATTERN = "%s-%d-thread";

    /**
     * Per-factory counter, so the first thread made by this factory ends in 1.
     */
    private final AtomicInteger threadNumber = new AtomicInteger(1);

    private final ThreadGroup group;

    private final String threadNamePrefix;

    /**
     * 定制线程池名称
     *
     * @param threadNamePrefix 不能为空的前缀
     */
    public NamedThreadFactory(String threadNamePrefix) {
        Objects.requireNonNull(threadNamePrefix, "threadNamePrefix must not be null.");
        // For prefix "search" on the third factory built, this gives "search-3-thread", and its
        // threads are named "search-3-thread-1", "search-3-thread-2" and so on; an empty prefix
        // becomes "Bitfun".
        this.threadNamePrefix = String.format(Locale.ROOT, NAME_PATTERN, checkPrefix(threadNamePrefix),
                THREAD_POOL_NUMBER.getAndIncrement());
        // Threads join the group of the thread that builds the factory, not the group of the
        // thread that later calls newThread.
        group = Thread.currentThread().getThreadGroup();
    }

    private static String checkPrefix(String prefix) {
        return prefix == null || prefix.length() == 0 ? "Bitfun" : prefix;
    }

    @Override
    public Thread newThread(Runnable runnable) {
        Objects.requireNonNull(runnable, "runnable must not be null.");

        // 创建一个可设置名称的线程
        Thread thread = new Thread(group, runnable,
                String.format(Locale.ROOT, "%s-%d", this.threadNamePrefix, this.threadNumber.getAndIncrement()),
                0L);

        // 是否是守护线程
        thread.setDaemon(false);

        // 设置线程未捕获异常执行的任务
        thread.setUncaughtExceptionHandler((thx, ex) -> {
            // The handler only logs the exception; the thread still ends.
            log.error("thread {} raise error", thx.getName(), ex);
        });
        return thread;
    }
}
