/*
 * Serves localized strings from the messages.OhosLSPBundle resource bundle through one shared
 * instance that message looks keys up in.
 */
package com.huawei.ideacpp.utils;

import com.intellij.DynamicBundle;

import org.jetbrains.annotations.NonNls;

public class OhosLSPBundle extends DynamicBundle {
    @NonNls
    private static final String BUNDLE_NAME = "messages.OhosLSPBundle";
    private static final OhosLSPBundle INSTANCE = new OhosLSPBundle();

    private OhosLSPBundle() {
        super(BUNDLE_NAME);
    }

    public static String message(String key) {
        return INSTANCE.getMessage(key);
    }
}
