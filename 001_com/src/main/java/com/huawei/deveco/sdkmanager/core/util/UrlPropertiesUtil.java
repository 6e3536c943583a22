package com.huawei.deveco.sdkmanager.core.util;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * Util class for get url properties
 */
public enum UrlPropertiesUtil {
    /**
     * The properties resource is read once, when the enum initializes. A read failure becomes an
     * IllegalStateException during that initialization.
     */
    INSTANCE;
    private static final String SDK_CORE_URL_PROPERTIES = "sdk-core-url.properties";
    private Properties properties;

    UrlPropertiesUtil() {
        properties = new Properties();
        try (InputStream inputStream = getClass().getClassLoader().getResourceAsStream(SDK_CORE_URL_PROPERTIES)) {
            properties.load(inputStream);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * get url properties value by key
     * @param key url properties key
     * @return url properties value, empty if absent
     */
    public String getValue(String key) {
        // A missing key gives "" rather than null.
        return properties.getProperty(key, "");
    }
}
