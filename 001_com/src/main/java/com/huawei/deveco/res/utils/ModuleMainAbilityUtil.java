/*
 * Keeps one shared registry that maps a name to its installation-free flag, created lazily on the
 * first getInstance call.
 */
package com.huawei.deveco.res.utils;

import java.util.HashMap;
import java.util.Map;

public class ModuleMainAbilityUtil {
    private final Map<String, Boolean> entryList;
    private volatile static ModuleMainAbilityUtil instance;

    private ModuleMainAbilityUtil() {
        entryList = new HashMap<>();
    }

    public static ModuleMainAbilityUtil getInstance() {
        if (instance == null) {
            synchronized (ModuleMainAbilityUtil.class) {
                // Checked again under the lock so that two threads that both saw null still create
                // only one instance.
                if (instance == null) {
                    instance = new ModuleMainAbilityUtil();
                }
            }
        }
        return instance;
    }

    public Map<String, Boolean> getEntryList() {
        // Returns the live map, so callers see later additions.
        return entryList;
    }

    public void addEntry(String name, boolean isInstallationFree) {
        // A repeated name replaces its earlier flag.
        entryList.put(name, isInstallationFree);
    }
}
