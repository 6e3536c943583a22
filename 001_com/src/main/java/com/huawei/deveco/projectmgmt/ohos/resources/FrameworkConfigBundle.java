/*
 * Loads the FrameworkConfig.properties classpath resource once, when the single enum constant is
 * created, and returns its entries by key, giving an empty string for any key that is absent.
 */
package com.huawei.deveco.projectmgmt.ohos.resources;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * framework config files
 */
public enum FrameworkConfigBundle {
    INSTANCE;

    private final Properties properties = new Properties();

    FrameworkConfigBundle() {
        try (InputStream inputStream = getClass().getClassLoader().getResourceAsStream("FrameworkConfig.properties")) {
            this.properties.load(inputStream);
        } catch (IOException e) {
            // A read error is rethrown unchecked as IllegalStateException, so initialization of
            // the enum fails on first use of INSTANCE.
            throw new IllegalStateException(e);
        }
    }

    public String getValue(String key) {
        return this.properties.getProperty(key, "");
    }
}
