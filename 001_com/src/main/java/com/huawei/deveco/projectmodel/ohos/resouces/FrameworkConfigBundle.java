/*
 * Loads the ModelFrameworkConfig.properties resource once, when the single enum constant is first
 * used, and serves its entries by key.
 */
package com.huawei.deveco.projectmodel.ohos.resouces;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public enum FrameworkConfigBundle {
    INSTANCE;
    private final Properties properties = new Properties();

    FrameworkConfigBundle() {
        try (final InputStream inputStream = getClass().getClassLoader()
            .getResourceAsStream("ModelFrameworkConfig.properties")) {
            properties.load(inputStream);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    public String getValue(String key) {
        // A missing key yields an empty string, never null.
        return properties.getProperty(key, "");
    }
}
