package com.huawei.deveco.debugger.ohos.resources;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * 调试相关的配置
 *
 */
public enum DebugConfigBundle {
    /**
     * 调试相关的配置单例对象
     */
    INSTANCE;
    private final Properties properties = new Properties();

    {
        // Runs once when INSTANCE is created. An IOException becomes an IllegalStateException, so
        // the enum fails to initialize rather than starting with no properties.
        try (final InputStream inputStream = getClass().getClassLoader().getResourceAsStream("DebugConfig.properties")) {
            properties.load(inputStream);
        } catch (final IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * get value by key from DebugConfig.properties file
     *
     * @param key key
     * @return value for key
     */
    public String getValue(String key) {
        // A missing key yields an empty string, never null.
        return properties.getProperty(key, "");
    }
}
