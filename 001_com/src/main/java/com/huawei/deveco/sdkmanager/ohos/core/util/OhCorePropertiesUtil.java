/*
 * Single enum instance that loads sdk-oh-core.properties from the classpath once, when the enum is
 * first used.
 */
package com.huawei.deveco.sdkmanager.ohos.core.util;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * OhCorePropertiesUtil
 *
 */
public enum OhCorePropertiesUtil {
    INSTANCE;

    private final Properties properties = new Properties();

    OhCorePropertiesUtil() {
        try (InputStream inputStream = getClass().getClassLoader().getResourceAsStream("sdk-oh-core.properties")) {
            properties.load(inputStream);
        } catch (IOException e) {
            // Because this runs in the enum constructor, an I/O failure surfaces as an error
            // during class initialisation.
            throw new IllegalStateException(e);
        }
    }

    public String getValue(String key) {
        // A missing key yields an empty string, never null.
        return properties.getProperty(key, "");
    }
}
