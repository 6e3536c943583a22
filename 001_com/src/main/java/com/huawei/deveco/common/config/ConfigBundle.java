/*
 * Loads the ide-config.properties resource once into a string map when the singleton is built, and
 * serves lookups that yield an empty string for absent keys.
 */
package com.huawei.deveco.common.config;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

/** 自定义配置文件类 */
public class ConfigBundle {
    private static final String CONFIG_BUNDLE_NAME = "ide-config.properties";

    private static final ConfigBundle INSTANCE = new ConfigBundle();

    /**
     * Filled only in the constructor and never changed after that.
     */
    private Map<String, String> configMap = new HashMap<>();

    private ConfigBundle() {
        initConfigBundle();
    }

    public static ConfigBundle getInstance() {
        return INSTANCE;
    }

    private void initConfigBundle() {
        Properties properties = new Properties();
        try (InputStream in =
                ConfigBundle.class.getClassLoader().getResourceAsStream(CONFIG_BUNDLE_NAME)) {
            // If reading fails with an IOException, every lookup returns the empty default.
            properties.load(in);
            for (Object key : properties.keySet()) {
                String keyStr = key.toString();
                String valueStr = properties.getProperty(keyStr);
                configMap.put(keyStr, valueStr);
            }
        } catch (IOException ignore) {
            // configuration stays empty if it cannot be read
        }
    }

    /**
     * Protected, so ConfigManager in this package can read it; a key missing from the file gives
     * "".
     */
    protected String getConfigValue(String key) {
        return configMap.getOrDefault(key, "");
    }
}
