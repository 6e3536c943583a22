/*
 * Resolves user-facing messages by key from the message.TestBundle resource bundle, optionally
 * filling in one parameter.
 */
package com.huawei.deveco.ohos.testrunner.utils;

import com.intellij.AbstractBundle;

import java.util.ResourceBundle;

public class TestBundle {
    private static final String BUNDLE_NAME = "message.TestBundle";

    public static String message(String key) {
        return AbstractBundle.message(ResourceBundle.getBundle(BUNDLE_NAME), key);
    }

    /**
     * params fills the message's placeholder.
     */
    public static String message(String key,String params) {
        return AbstractBundle.message(ResourceBundle.getBundle(BUNDLE_NAME), key, params);
    }
}
