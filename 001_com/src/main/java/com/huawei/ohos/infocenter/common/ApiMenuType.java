/*
 * Maps a menu key string to the name of the JSON catalog file for one API menu, and falls back to
 * the first entry's catalog when no key matches.
 */
package com.huawei.ohos.infocenter.common;

/**
 * ApiMenuType
 */
public enum ApiMenuType {
    API("1", "API_Catalog.json"),
    ARK_TS("2", "TS_Catalog.json"),
    JS("3", "JS_Catalog.json");

    private final String menuKey;
    private final String menuValue;

    ApiMenuType(String key, String value) {
        this.menuKey = key;
        this.menuValue = value;
    }

    public String getKey() {
        return menuKey;
    }

    public String getValue() {
        return menuValue;
    }

    /**
     * getValueByKey
     *
     * @param key use key to get value
     * @return the value
     */
    public static String getValueByKey(String key) {
        for (ApiMenuType apiMenuType : ApiMenuType.values()) {
            if (apiMenuType.getKey().equals(key)) {
                return apiMenuType.getValue();
            }
        }
        // Unknown keys land here, so getValueByKey("9") returns "API_Catalog.json"; a null key
        // does not throw, because equals is called on the stored key.
        return ApiMenuType.API.getValue();
    }
}
