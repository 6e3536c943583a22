package com.huawei.deveco.panda.bridge;

import java.util.HashMap;
import java.util.Map;

/**
 * Bundle path mapping.
 **/
public class PathMap {
    private final Object lock = new Object();
    private Map<String, String> urlToOriginUrl = new HashMap<>();

    /**
     * Add a bundle path relationship.
     *
     * @param url    Modified url.
     * @param origin Origin url.
     */
    public void add(String url, String origin) {
        synchronized (lock) {
            // Adding the same url again replaces the earlier origin.
            urlToOriginUrl.put(url, origin);
        }
    }

    /**
     * Get the origin bundle path.
     *
     * @param url Mapped URL.
     * @return Bundle path.
     */
    public String getOriginUrl(String url) {
        // Returns null for a URL that was never added.
        synchronized (lock) {
            return urlToOriginUrl.get(url);
        }
    }

}
