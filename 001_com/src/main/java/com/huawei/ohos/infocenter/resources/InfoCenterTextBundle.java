/*
 * Provides info-center strings from messages.InfoCenterText, the same bundle FaqTextBundle reads,
 * through a singleton built when the class loads.
 */
package com.huawei.ohos.infocenter.resources;

import com.intellij.DynamicBundle;

import java.util.ResourceBundle;

import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.PropertyKey;

/**
 * 读取InfoCenterText
 *
 */
public class InfoCenterTextBundle extends DynamicBundle {
    @NonNls
    private static final String TEXT_BUNDLE_NAME = "messages.InfoCenterText";

    private static final InfoCenterTextBundle INSTANCE = new InfoCenterTextBundle();

    private InfoCenterTextBundle() {
        super(TEXT_BUNDLE_NAME);
    }

    /**
     * Fetches the bundle from the shared instance on every call and then reads the key's value. A
     * missing key throws MissingResourceException.
     */
    public static String infoCenterText(
            @NotNull @PropertyKey(resourceBundle = TEXT_BUNDLE_NAME) String key, @NotNull Object... params) {
        ResourceBundle bundle = INSTANCE.getResourceBundle();
        return bundle.getString(key);
    }
}
