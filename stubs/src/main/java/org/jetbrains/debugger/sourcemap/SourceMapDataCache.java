// Stand-in for the JavaScript debugger plug-in's source maps: decoded source-map data, kept by its JSON text.
package org.jetbrains.debugger.sourcemap;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class SourceMapDataCache {
    public static final SourceMapDataCache INSTANCE = new SourceMapDataCache();

    private final Map<String, SourceMapDataEx> cache = new ConcurrentHashMap<>();

    private SourceMapDataCache() {
    }

    /** The decoded data of the JSON text, or null when it is no source map; mapUrl only names it. */
    public SourceMapDataEx getOrCreate(String json, String mapUrl) {
        SourceMapDataEx data = cache.get(json);
        if (data == null) {
            try {
                data = new SourceMapDataEx(new SourceMapDataImpl(json));
            } catch (IllegalArgumentException e) {
                return null;
            }
            cache.put(json, data);
        }
        return data;
    }
}
