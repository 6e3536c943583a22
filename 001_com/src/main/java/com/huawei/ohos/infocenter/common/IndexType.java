/*
 * Maps an index kind number to the name of the JSON file that holds that index.
 */
package com.huawei.ohos.infocenter.common;

/**
 * IndexType
 */
public enum IndexType {
    QUICK_START(1, "index.json"),
    FAQ_API(2, "faqApiIndex.json");

    private final int key;
    private final String indexName;

    IndexType(int key, String value) {
        this.key = key;
        this.indexName = value;
    }

    public int getKey() {
        return key;
    }

    public String getIndexName() {
        return indexName;
    }

    public static String getIndexNameByKey(int key) {
        for (IndexType indexType : IndexType.values()) {
            if (indexType.getKey() == key) {
                return indexType.getIndexName();
            }
        }
        // Any key other than 1 or 2 falls back to the quick start file, so getIndexNameByKey(0)
        // returns "index.json".
        return IndexType.QUICK_START.getIndexName();
    }
}
