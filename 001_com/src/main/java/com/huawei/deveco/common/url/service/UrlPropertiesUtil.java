/*
 * Enum singleton that reads CommonUrl.properties from the classpath once and serves URL values by
 * key.
 */
package com.huawei.deveco.common.url.service;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * 获取url path properties 文件工具类
 *
 */
public enum UrlPropertiesUtil {
    INSTANCE;

    private Properties properties = new Properties();

    UrlPropertiesUtil() {
        try (InputStream inputStream =
                     this.getClass().getClassLoader().getResourceAsStream("CommonUrl.properties")) {
            // Runs during enum initialisation, so an IOException here surfaces as an
            // IllegalStateException when INSTANCE is first used.
            properties.load(inputStream);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    public String getUrl(String key) {
        // Missing keys give an empty string, not null.
        return properties.getProperty(key, "");
    }
}
