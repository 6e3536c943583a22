/*
 * Loads common-utils.properties through the class loader once, when the eager singleton is built,
 * and copies every key and value into a map. getConfigValue then answers lookups from that map
 * without touching the resource again. If loading throws an IOException the map stays empty, so
 * every lookup falls back to the default.
 */
package com.huawei.deveco.common.resources;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

/**
 * utils的配置文件
 */
public class UtilsBundle {
    private static final String CONFIG_BUNDLE_NAME = "common-utils.properties";

    private static final UtilsBundle INSTANCE = new UtilsBundle();

    /**
     * Only initBundle writes to this map, and only during construction, so the map is complete
     * before getInstance can hand out the singleton.
     */
    private final Map<String, String> configMap = new HashMap<>();

    private UtilsBundle() {
        initBundle();
    }

    public static UtilsBundle getInstance() {
        return INSTANCE;
    }

    private void initBundle() {
        Properties properties = new Properties();
        try {
            ClassLoader classLoader = UtilsBundle.class.getClassLoader();
            try (InputStream in = classLoader.getResourceAsStream(CONFIG_BUNDLE_NAME)) {
                properties.load(in);
                for (Object keyObject : properties.keySet()) {
                    String key = keyObject.toString();
                    String value = properties.getProperty(key);
                    configMap.put(key, value);
                }
            }
        } catch (IOException e) {
            // 加载配置文件快速失败，没有级联输出报错日志
        }
    }

    /**
     * 获取配置项的值
     *
     * @param key 配置项的名字
     * @return 配置项的值
     */
    public String getConfigValue(String key) {
        // A missing key returns an empty string rather than null.
        return configMap.getOrDefault(key, "");
    }
}
