package com.huawei.deveco.res.utils;

import com.google.common.cache.Cache;
import com.google.common.util.concurrent.UncheckedExecutionException;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;

import org.jetbrains.annotations.NotNull;

/**
 * Helpers for guava caches.
 */
public final class CacheUtils {
    private CacheUtils() {
    }

    /**
     * Returns the cached value of the key, computing and keeping it on a miss; an exception of the
     * computation is thrown again unwrapped.
     *
     * @param cache the cache
     * @param key the key
     * @param loader computes the value on a miss
     * @param <K> key type
     * @param <V> value type
     * @return the value
     */
    public static <K, V> V getAndUnwrap(@NotNull Cache<K, V> cache, @NotNull K key, @NotNull Callable<? extends V> loader) {
        try {
            return cache.get(key, loader);
        } catch (ExecutionException | UncheckedExecutionException e) {
            Throwable cause = e.getCause();
            if (cause instanceof RuntimeException) {
                throw (RuntimeException) cause;
            }
            if (cause instanceof Error) {
                throw (Error) cause;
            }
            throw new IllegalStateException(cause);
        }
    }
}
