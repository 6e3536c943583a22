/*
 * Runs a Callable on a shared pool and waits at most the given time for its result. The pool is
 * created on the first getInstance call through the holder. Each call submits the task and blocks
 * on its future; on interruption, failure or timeout it cancels the task and rethrows the same
 * exception.
 */
package com.huawei.deveco.sdkmanager.core.impl;

import java.util.Objects;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

/**
 * 本类通过 {@link ExecutorService} 实现调用限时，超时后抛出异常
 *
 */
public class CallTimeLimiter {
    private final ExecutorService executorService;

    private CallTimeLimiter() {
        // With a core size of zero, one worker runs tasks while up to ten wait in the queue. Extra
        // threads, up to four, start only when the queue is full; past that, submit throws
        // RejectedExecutionException. Idle extra threads exit at once.
        this.executorService =
            new ThreadPoolExecutor(0, 4, 0L, TimeUnit.SECONDS, new LinkedBlockingQueue<>(10));
    }

    public final static CallTimeLimiter getInstance() {
        return Holder.INSTANCE;
    }

    /**
     * 带有超时时间的调用
     *
     * @param callable 要执行的任务
     * @param time 超时时间
     * @param unit 超时时间单位
     * @param <R> 结果类型
     * @return 任务执行结果
     * @throws InterruptedException 等待时被中断
     * @throws ExecutionException 任务执行失败
     * @throws TimeoutException 等待超时
     */
    public <R> R call(Callable<R> callable, long time, TimeUnit unit) throws InterruptedException, ExecutionException, TimeoutException {
        Future<R> future = this.executorService.submit(callable);
        Objects.requireNonNull(future, "Submit limit task failed");

        try {
            return future.get(time, unit);
        } catch (InterruptedException | ExecutionException | TimeoutException e) {
            // Interrupts the task if it is still running, so its pool thread can be freed when the
            // caller stops waiting.
            future.cancel(true);
            throw e;
        }
    }

    private static class Holder {
        public final static CallTimeLimiter INSTANCE = new CallTimeLimiter();
    }
}
