package com.huawei.deveco.projectmgmt.agc.util;

import com.intellij.AbstractBundle;

import java.util.ResourceBundle;

import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.PropertyKey;

/**
 * Plain ResourceBundle accessor for messages.AgcConfig: the paths of the cloud console's pages and services, the
 * agreement numbers, and the texts of the cloud calls' errors.
 */
public final class AgcConfigBundle {
    @NonNls
    private static final String BUNDLE_NAME = "messages.AgcConfig";

    private AgcConfigBundle() {
    }

    public static String message(@NotNull @PropertyKey(resourceBundle = BUNDLE_NAME) String key,
        @NotNull Object... params) {
        return AbstractBundle.message(ResourceBundle.getBundle(BUNDLE_NAME), key, params);
    }
}
