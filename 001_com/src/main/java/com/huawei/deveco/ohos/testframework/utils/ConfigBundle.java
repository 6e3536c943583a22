package com.huawei.deveco.ohos.testframework.utils;

import com.intellij.AbstractBundle;

import java.util.ResourceBundle;

/**
 * Accessor for the config message bundle
 */
public class ConfigBundle {
    private static final String BUNDLE_NAME = "message.ConfigBundle";

    private ConfigBundle() {
    }

    /**
     * Gets the message for the given key
     *
     * @param key key
     * @return Message string
     */
    public static String info(String key) {
        // The resource bundle is looked up on every call; nothing is cached in this class.
        return AbstractBundle.message(ResourceBundle.getBundle(BUNDLE_NAME), key);
    }
}
