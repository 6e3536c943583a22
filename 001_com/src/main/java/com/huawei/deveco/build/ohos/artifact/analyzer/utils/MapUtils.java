package com.huawei.deveco.build.ohos.artifact.analyzer.utils;

import java.io.IOException;
import java.util.Map;

/**
 * Map helpers whose value functions may fail with an IOException.
 */
public final class MapUtils {
    private MapUtils() {
    }

    /**
     * Returns the value of the key, computing and storing it first when the map has none. A
     * failing computation stores nothing.
     *
     * @param map      map
     * @param key      key
     * @param function computes the value of the key
     * @return the value of the key
     * @throws IOException when the computation fails
     */
    public static <K, V> V computeIfAbsent(Map<K, V> map, K key, IoFunction<K, V> function) throws IOException {
        V value = map.get(key);
        if (value == null) {
            value = function.apply(key);
            map.put(key, value);
        }
        return value;
    }

    /**
     * A function that may fail with an IOException.
     */
    @FunctionalInterface
    public interface IoFunction<K, V> {
        V apply(K key) throws IOException;
    }
}
