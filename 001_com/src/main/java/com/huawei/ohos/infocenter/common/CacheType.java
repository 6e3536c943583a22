/*
 * Describes each kind of document cache by a numeric key, a root subdirectory, a tag file path and
 * an index name, and looks entries up by key or by index name. Both lookups scan the constants in
 * declaration order and return FORMAL instead of null when nothing matches.
 */
package com.huawei.ohos.infocenter.common;

/**
 * CacheType
 */
public enum CacheType {
    /**
     * 缓存的类型
     */
    BUNDLE(0, "", "", "bundle_index"),
    /**
     * FORMAL and BUNDLE share an empty cache directory, so only TEMP adds a subdirectory,
     * "/temporary"; BUNDLE also has an empty tag file path.
     */
    FORMAL(1, "", "/search/needUpdateFormal", "formal"),
    TEMP(2, "/temporary", "/search/needUpdateTemp", "temp");

    /**
     * 缓存的键
     */
    private final int key;

    /**
     * 缓存的根目录
     */
    private final String cacheDir;

    /**
     * 缓存的标志文件的路径
     */
    private final String tagFilePath;

    /**
     * 缓存索引的名字
     */
    private final String indexName;

    CacheType(int key, String cacheDir, String tagFilePath, String indexName) {
        this.key = key;
        this.cacheDir = cacheDir;
        this.tagFilePath = tagFilePath;
        this.indexName = indexName;
    }

    public int getKey() {
        return key;
    }

    public String getCacheDir() {
        return cacheDir;
    }

    public String getTagFilePath() {
        return tagFilePath;
    }

    public String getIndexName() {
        return indexName;
    }

    public static CacheType getCacheByKey(int key) {
        for (CacheType value : CacheType.values()) {
            if (value.getKey() == key) {
                return value;
            }
        }
        // An unmatched key such as 5 yields FORMAL.
        return CacheType.FORMAL;
    }

    public static CacheType getCacheByIndexName(String indexName) {
        for (CacheType value : CacheType.values()) {
            if (value.getIndexName().equals(indexName)) {
                return value;
            }
        }
        // A null or unknown indexName also yields FORMAL, since equals is called on the stored
        // name and every stored name is non-null.
        return CacheType.FORMAL;
    }
}
