/*
 * Runs a task on a shared pool of up to four threads while the calling thread polls it every half
 * second. On each poll where the caller's condition holds, it runs the caller's stop action. The
 * caller blocks until the task is done and then gets its result, or its failure as an
 * ExecutionException.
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
import java.util.function.Supplier;

public class CancellableManager {
    private static final ExecutorService EXECUTOR = new ThreadPoolExecutor(
            0, 4, 0L, TimeUnit.SECONDS, new LinkedBlockingQueue<>(10));

    private CancellableManager() {
    }

    public static CancellableManager getInstance() {
        return Holder.INSTANCE;
    }

    public <T> T submit(Callable<T> task, Supplier<Boolean> stopCondition, Runnable stopAction) throws ExecutionException, InterruptedException {
        Future<T> future = EXECUTOR.submit(task);
        Objects.requireNonNull(future, "Submit cancellable task failed");
        // The condition is checked again on every 500 ms poll, so stopAction can run several times
        // before the task ends.
        while (!future.isDone()) {
            if (stopCondition.get()) {
                stopAction.run();
            }
            Thread.sleep(500);
        }
        return future.get();
    }

    private static class Holder {
        public final static CancellableManager INSTANCE = new CancellableManager();
    }
}
