/*
 * Loads sdk-hos-core.properties from the classpath once, when the enum's single constant is
 * initialized, and answers key lookups from it.
 */
package com.huawei.deveco.sdkmanager.hos.core.util;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * 属性工具类。
 */
public enum HosSdkCorePropertiesUtil {
    INSTANCE;

    private final Properties properties = new Properties();

    HosSdkCorePropertiesUtil() {
        try (InputStream inputStream = this.getClass().getClassLoader().getResourceAsStream("sdk-hos-core.properties")) {
            properties.load(inputStream);
        } catch (IOException e) {
            // An I/O failure aborts enum initialization, so every later use of the class fails
            // too.
            throw new IllegalStateException(e);
        }
    }

    public String getValue(String key) {
        // A missing key yields "" rather than null.
        return this.properties.getProperty(key, "");
    }
}
