/*
 * Process-wide store of strings by key, backed by a static ConcurrentHashMap so callers on
 * different threads need no extra locking. ConcurrentHashMap rejects null keys and values, so
 * addInfo with either one null throws. getInfo returns null for an unknown key.
 */
package com.huawei.deveco.debugger.ohos.build;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stores information strings by key.
 */
public class HosInfoManager {

    private static Map<String, String> infoMap = new ConcurrentHashMap<>();

    public static void addInfo(String infoKey, String info) {
        infoMap.put(infoKey, info);
    }

    public static String getInfo(String infoKey) {
        return infoMap.get(infoKey);
    }

    public static void removeInfo(String infoKey) {
        infoMap.remove(infoKey);
    }

    /**
     * clear info.
     */
    public static void clearInfo() {
        infoMap.clear();
    }
}
