/*
 * Loads QuickStartShow.properties from the classpath once, when the enum singleton is initialized,
 * and answers whether the quick start should show.
 */
package com.huawei.ohos.infocenter.resources;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public enum QuickStartShowConfigBundle {
    INSTANCE;

    private final Properties properties = new Properties();

    QuickStartShowConfigBundle() {
        try (InputStream inputStream = getClass().getClassLoader().getResourceAsStream("QuickStartShow.properties")) {
            properties.load(inputStream);
        } catch (IOException e) {
            // An IOException while reading aborts enum initialization.
            throw new IllegalStateException(e);
        }
    }

    /**
     * 读取quickstart.show配置，未配置时默认true
     */
    public boolean getQuickStartShow() {
        // Only "true", ignoring case, gives true, and any other value gives false.
        return Boolean.parseBoolean(properties.getProperty("quickstart.show", "true"));
    }
}
