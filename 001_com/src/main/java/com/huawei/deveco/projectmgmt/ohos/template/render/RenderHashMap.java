/*
 * A String-keyed parameter map that always carries an osType entry and offers typed reads that
 * fall back to defaults instead of throwing.
 */
package com.huawei.deveco.projectmgmt.ohos.template.render;

import com.huawei.deveco.sdkmanager.core.util.OsTypeUtil;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RenderHashMap extends HashMap<String, Object> {
    public static final String KEY_ACTION = "action";
    public static final String KEY_TEMPLATE_PROVIDER_NAME = "templateProviderName";
    public static final String KEY_TEMPLATE_NAME = "templateName";
    public static final String PROJECT_TYPE_SERVICE = "Atomic Service";
    public static final String PROJECT_TYPE_APPLICATION = "Application";

    public static final String OS_TYPE = "osType";

    private static final long serialVersionUID = -8405216571641116714L;

    public RenderHashMap() {
        super();

        putIfAbsent(OS_TYPE, OsTypeUtil.getOsType());
    }

    /**
     * Copies the given map first, so putIfAbsent keeps a caller-supplied osType and only fills it
     * when missing.
     */
    public RenderHashMap(Map<? extends String, ?> m) {
        super(m);

        putIfAbsent(OS_TYPE, OsTypeUtil.getOsType());
    }

    public String getString(String key) {
        Object obj = get(key);
        return obj == null ? "" : String.valueOf(obj);
    }

    /**
     * Only a real Boolean counts; the string "true" or a missing key gives false.
     */
    public boolean getBoolean(String key) {
        Object obj = get(key);
        if (!(obj instanceof Boolean)) {
            return false;
        }
        return (boolean) obj;
    }

    /**
     * Parses the getString text, so "42" gives 42, while a missing key (read as "") or "abc" gives
     * defaultVal.
     */
    public int getInt(String key, int defaultVal) {
        try {
            return Integer.parseInt(getString(key));
        } catch (NumberFormatException nfe) {
            return defaultVal;
        }
    }

    /**
     * A List value is returned as the same object without checking its elements; a missing or
     * non-list value gives an immutable empty list.
     */
    public List<String> getList(String key) {
        Object obj = get(key);
        if (obj instanceof List<?>) {
            return (List<String>) obj;
        }

        return Collections.emptyList();
    }
}
