/*
 * Implements dispatch with CompletableFuture.supplyAsync, which runs the supplier on the common
 * ForkJoinPool.
 */
package com.huawei.deveco.panda.util;

import java.util.concurrent.CompletableFuture;
import java.util.function.Supplier;

public class DispatcherImpl implements Dispatcher {
    @Override
    public <T> CompletableFuture<T> dispatch(Supplier<T> tSupplier) {
        return CompletableFuture.supplyAsync(tSupplier);
    }
}
