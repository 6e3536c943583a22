/*
 * Runs each supplier asynchronously on the common ForkJoinPool and returns its future; a thrown
 * exception completes that future exceptionally.
 */
package com.huawei.dap.util

import java.util.concurrent.CompletableFuture
import java.util.function.Supplier

class DispatcherImpl : Dispatcher {
    override fun <R : Any?> dispatch(supplier: Supplier<R>): CompletableFuture<R> {
        return CompletableFuture.supplyAsync { supplier.get() }
    }
}
