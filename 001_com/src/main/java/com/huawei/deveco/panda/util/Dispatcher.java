/*
 * Lets callers run a supplier asynchronously and get a future for its result.
 */
package com.huawei.deveco.panda.util;

import java.util.concurrent.CompletableFuture;
import java.util.function.Supplier;

public interface Dispatcher {
    <T> CompletableFuture<T> dispatch(Supplier<T> tSupplier);
}
