/*
 * Holds the keys under which hvigor settings are saved in PropertiesComponent. Property constants
 * return them from getStringName, and HvigorConfig reads and writes values with them.
 */
package com.huawei.hvigor.config;

/**
 * ide hvigor properties cache key.
 *
 */
public class PropertyCacheKey {
    public static String HVIGOR_LOG_LEVEL_CACHE_KEY = "hvigor.log.level";
    public static String HVIGOR_USE_LOG_LEVEL_CACHE_KEY = "hvigor.use.log.level";
    public static String HVIGOR_ENABLE_PARALLEL_CACHE_KEY = "hvigor.enable.parallel";
    public static String HVIGOR_ENABLE_INCREMENTAL_CACHE_KEY = "hvigor.enable.incremental";
    public static String HVIGOR_ENABLE_TYPECHECK_CACHE_KEY = "hvigor.enable.typecheck";
    public static String HVIGOR_ENABLE_DAEMON_CACHE_KEY = "hvigor.enable.daemon";
}
