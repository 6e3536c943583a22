/*
 * String constants for the cache root directory, the cache file names and suffix, and the cache
 * entry ids, so cache readers and writers use the same literals.
 */
package com.huawei.deveco.projectmodel.ohos.cache.util;

/**
 * cache常量信息
 */
public class CacheConstants {

    /**
     * 根目录
     */
    public static final String CACHE_ROOT_PATH = ".deveco";

    public static final String PROJECT_CACHE_FILE_NAME = "project.cache.json";

    public static final String MODULE_CACHE_ROOT_PATH = "module";

    public static final String CACHE_FILE_SUFFIX = ".cache.json";

    public static final String PROJECT_INFO_CACHE_ID = "CommonInfo";

    //工程下所选择的product
    public static final String CURRENT_SELECT_PRODUCT_ID = "current.select.product";

    //工程下所选择的target
    public static final String CURRENT_SELECT_TARGET_ID = "current.select.target";
}
