/*
 * Looks up hint texts in the message.OhosHintBundle resource bundle, and the two-argument form
 * fills a single placeholder with params.
 */
package com.huawei.deveco.ohos.testframework.utils;

import com.intellij.AbstractBundle;

import java.util.ResourceBundle;

/**
 * hint bundle
 */
public class OpenHarmonyHintBundle {
    private static final String BUNDLE_NAME = "message.OhosHintBundle";

    private OpenHarmonyHintBundle() {
    }

    public static String message(String key) {
        return AbstractBundle.message(ResourceBundle.getBundle(BUNDLE_NAME), key);
    }

    public static String message(String key, String params) {
        return AbstractBundle.message(ResourceBundle.getBundle(BUNDLE_NAME), key, params);
    }
}
