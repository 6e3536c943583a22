package com.huawei.deveco.qjs.util

import java.util.concurrent.atomic.AtomicInteger

/**
 * Atomic request sequence generator for QJS debug requests.
 * Produces monotonically increasing sequence numbers starting from 1.
 * When the counter reaches Int.MAX_VALUE, it rolls back to 0.
 */
class QjsRequestSequence {
    /**
     * Holds the last value returned, so the first call yields 1.
     */
    private val sequence = AtomicInteger(0)

    /**
     * Returns the next sequence number using CAS (Compare-And-Swap) mechanism.
     * Numbers start from 1 and increment monotonically.
     * When the counter reaches Int.MAX_VALUE, it resets to 0.
     *
     * @return The next sequence number (1, 2, 3, ..., MAX_VALUE, 0)
     */
    fun incrementAndGet(): Int {
        var current: Int
        var next: Int
        // Retry until no other thread changed the counter between get and compareAndSet, so
        // concurrent callers never receive the same number.
        do {
            current = sequence.get()
            // When reaching Int.MAX_VALUE, return 0 and reset counter to 0
            next = if (current >= Int.MAX_VALUE) 0 else current + 1
        } while (!sequence.compareAndSet(current, next))
        return next
    }
}
