/*
 * Looks up localized log texts by key in the "message.HarmonyLogBundle" resource bundle, and the
 * second method also fills one parameter into the message pattern. The private constructor
 * prevents instances.
 */
package com.huawei.deveco.hos.testframework.utils;

import com.intellij.AbstractBundle;

import java.util.ResourceBundle;

public class HarmonyLogBundle {
    private static final String BUNDLE_NAME = "message.HarmonyLogBundle";

    private HarmonyLogBundle() {
    }

    public static String message(String key) {
        return AbstractBundle.message(ResourceBundle.getBundle(BUNDLE_NAME), key);
    }

    public static String message(String key, String content) {
        return AbstractBundle.message(ResourceBundle.getBundle(BUNDLE_NAME), key, content);
    }
}
