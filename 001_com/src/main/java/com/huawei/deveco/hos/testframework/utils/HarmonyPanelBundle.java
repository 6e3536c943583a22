/*
 * Looks up localized panel text from the message.HarmonyPanelBundle resource bundle and formats it
 * through the IntelliJ AbstractBundle, with either no parameter or one parameter.
 */
package com.huawei.deveco.hos.testframework.utils;

import com.intellij.AbstractBundle;

import java.util.ResourceBundle;

/**
 * Panel bundle
 */
public class HarmonyPanelBundle {
    private static final String BUNDLE_NAME = "message.HarmonyPanelBundle";

    private HarmonyPanelBundle() {
    }

    public static String message(String key) {
        return AbstractBundle.message(ResourceBundle.getBundle(BUNDLE_NAME), key);
    }

    public static String message(String key, String param) {
        return AbstractBundle.message(ResourceBundle.getBundle(BUNDLE_NAME), key, param);
    }
}
