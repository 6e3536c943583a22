/*
 * Holds one shared, mutable map of base HTTP headers. The synchronized getInstance creates it
 * lazily, and its first call seeds the source and lang entries.
 */
package com.huawei.deveco.hos.login.web;

import java.util.HashMap;
import java.util.Map;

/**
 * Header base collection
 *
 */
public class HttpHeader {
    private static HttpHeader instance = null;
    private static Map<String, String> headers = new HashMap<>();

    private HttpHeader() {
        headers.put("source", "ide");
        headers.put("lang", "EN_GB");
    }

    /**
     * Singleton
     *
     * @return Singleton object
     */
    public static synchronized HttpHeader getInstance() {
        if (instance == null) {
            instance = new HttpHeader();
        }
        return instance;
    }

    /**
     * Get headers data
     *
     * @return Basic headers.
     */
    public Map<String, String> getHeaders() {
        // Returns the live static map, so a change made by one caller is seen by every later
        // caller.
        return headers;
    }
}
