/*
 * Looks up panel texts in the message.OhosPanelBundle resource bundle, and the two-argument form
 * fills a single placeholder with params.
 */
package com.huawei.deveco.ohos.testframework.utils;

import com.intellij.AbstractBundle;

import java.util.ResourceBundle;

/**
 * panel bundle
 */
public class OpenHarmonyPanelBundle {
    private static final String BUNDLE_NAME = "message.OhosPanelBundle";

    private OpenHarmonyPanelBundle() {
    }

    public static String message(String key) {
        return AbstractBundle.message(ResourceBundle.getBundle(BUNDLE_NAME), key);
    }

    public static String message(String key, String params) {
        return AbstractBundle.message(ResourceBundle.getBundle(BUNDLE_NAME), key, params);
    }
}
