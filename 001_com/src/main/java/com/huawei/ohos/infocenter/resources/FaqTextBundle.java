/*
 * Gives callers one static lookup into the messages.InfoCenterText bundle, backed by a single
 * private instance.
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
public class FaqTextBundle extends DynamicBundle {
    @NonNls
    private static final String TEXT_BUNDLE_NAME = "messages.InfoCenterText";

    private static final FaqTextBundle INSTANCE = new FaqTextBundle();

    private FaqTextBundle() {
        super(TEXT_BUNDLE_NAME);
    }

    /**
     * Returns the string stored for the key, and a key absent from the bundle raises
     * MissingResourceException.
     */
    public static String faqText(@NotNull @PropertyKey(resourceBundle = TEXT_BUNDLE_NAME) String key) {
        ResourceBundle bundle = INSTANCE.getResourceBundle();
        return bundle.getString(key);
    }
}
