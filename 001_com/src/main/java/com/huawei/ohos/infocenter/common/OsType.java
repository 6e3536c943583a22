package com.huawei.ohos.infocenter.common;

/**
 * The operating systems the documents are for: the key the pages and caches use, and the folder
 * name of its documents.
 */
public enum OsType {
    HOS(1, "hos"),
    OHOS(2, "ohos");

    private final int key;

    private final String value;

    OsType(int key, String value) {
        this.key = key;
        this.value = value;
    }

    public int getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }

    /**
     * The folder name of a key.
     *
     * @param key the key
     * @return its folder name, or "" for an unknown key
     */
    public static String getValueByKey(int key) {
        for (OsType osType : values()) {
            if (osType.key == key) {
                return osType.value;
            }
        }
        return "";
    }
}
