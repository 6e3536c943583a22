package com.huawei.dap.util

import java.util.concurrent.CompletableFuture
import java.util.function.Supplier

/**
 * Runs the work of a debug adapter's request off the caller's thread.
 */
interface Dispatcher {
    fun <R> dispatch(supplier: Supplier<R>): CompletableFuture<R>
}
