/*
 * Caches the result of an asynchronous task for a set time. While the cached value is fresh, load
 * returns it. Otherwise one caller, under the lock, takes a Future from the supplier, and every
 * concurrent caller waits on that same Future. When it finishes, the finish time starts a new
 * freshness window.
 */
package com.huawei.deveco.sdkmanager.core.impl;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Supplier;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SyncCacheTask<T> {
    private static final Logger LOGGER = LoggerFactory.getLogger(SyncCacheTask.class);

    /**
     * 缓存上一次执行时间
     */
    private volatile long lastExecTime = 0;

    /**
     * 缓存任务执行结果
     */
    private volatile T cacheResult;

    /**
     * 缓存任务
     */
    private final AtomicReference<Future<T>> taskFuture = new AtomicReference<>();

    /**
     * 缓存超时时间，默认30秒
     */
    private long cacheTimeout = 1000 * 30;

    private final Object lock = new Object();

    public SyncCacheTask() {
    }

    public SyncCacheTask(long cacheTimeout) {
        this.cacheTimeout = cacheTimeout;
    }

    /**
     * 加载结果。如果缓存未超时，则直接返回缓存结果。否则执行任务并返回结果
     *
     * @param taskSupplier 任务提供器，如果需要执行，则执行task并返回结果，否则返回缓存结果
     * @return 任务执行失败时返回null，否则返回任务结果或缓存数据
     */
    public T load(Supplier<Future<T>> taskSupplier) {
        // Fast path without locking; lastExecTime is volatile, so a finish recorded by another
        // thread is seen here.
        if (!needExecuteTask()) {
            return cacheResult;
        }

        Future<T> future;
        synchronized (lock) {
            // 二次检测
            if (!needExecuteTask()) {
                return cacheResult;
            }

            future = taskFuture.get();
            // A Future already in flight is reused, so the supplier is called once per expiry even
            // with many waiting callers.
            if (future == null) {
                future = taskSupplier.get();
                taskFuture.set(future);
            }
        }

        try {
            cacheResult = future.get();
            return cacheResult;
        } catch (ExecutionException | InterruptedException e) {
            LOGGER.warn("failed to execute cache taskSupplier {}", e.getMessage());
            return null;
        } finally {
            // Also runs on failure, so a failed run is not retried until the timeout passes;
            // meanwhile callers get the previous cacheResult, or null if none. compareAndSet
            // clears only this Future and leaves any newer one.
            synchronized (lock) {
                lastExecTime = System.currentTimeMillis();
                taskFuture.compareAndSet(future, null);
            }
        }
    }

    /**
     * 是否需要执行任务
     *
     * @return 距上一次执行超过缓存超时时间时返回true
     */
    private boolean needExecuteTask() {
        long now = System.currentTimeMillis();
        // abs also treats a clock moved back by more than the timeout as expired. With 30000 ms, a
        // last time of 100000 and now 125000, the gap is 25000, so the cache is used.
        return Math.abs(now - lastExecTime) > cacheTimeout;
    }
}
