/*
 * Static helpers that build a new collection by passing each list element, or each map value,
 * through a caller-supplied mapper. List results keep the source's iteration order, and map
 * results stay under the original keys.
 */
package com.huawei.deveco.hos.harmony.project.gradle.model.util;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

public class IdeModelUtil {
    /**
     * Empty input returns Collections.emptyList(), which is immutable, while non-empty input
     * returns a new ArrayList; only the second can be added to.
     */
    public static <K, V> List<V> copyList(Collection<K> original, Function<K, V> mapper) {
        if (original.isEmpty()) {
            return Collections.emptyList();
        }
        List<V> copies = new ArrayList<>();
        Iterator<K> iterator = original.iterator();
        while (iterator.hasNext()) {
            @SuppressWarnings("UseBulkOperation") K item = iterator.next();
            V copy = mapper.apply(item);
            copies.add(copy);
        }
        return copies;
    }

    public static <K, V> Map<String, V> copyMap(Map<String, K> original, Function<K, V> mapper) {
        // Unlike copyList, empty input still gets a fresh mutable HashMap.
        if (original.isEmpty()) {
            return new HashMap<>();
        }
        Map<String, V> copies = new HashMap<>();
        Iterator<Map.Entry<String, K>> iterator = original.entrySet().iterator();
        while (iterator.hasNext()) {
            @SuppressWarnings("UseBulkOperation") Map.Entry<String, K> entry = iterator.next();
            K item = entry.getValue();
            V copy = mapper.apply(item);
            copies.put(entry.getKey(), copy);
        }
        return copies;
    }
}
