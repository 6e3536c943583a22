/*
 * Resolves configured URL strings by key from the OhosUrlInfo resource bundle, which sits at the
 * resource root rather than under messages.
 */
package com.huawei.ohos.infocenter.resources;

import com.intellij.DynamicBundle;

import java.util.ResourceBundle;

import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.PropertyKey;

/**
 * 读取OhosUrlInfo配置
 *
 */
public class OhosUrlInfoBundle extends DynamicBundle {
    @NonNls
    private static final String OHOS_BUNDLE_NAME = "OhosUrlInfo";

    private static final OhosUrlInfoBundle INSTANCE = new OhosUrlInfoBundle();

    private OhosUrlInfoBundle() {
        super(OHOS_BUNDLE_NAME);
    }

    /**
     * No default value applies, so an unknown key throws MissingResourceException from
     * ResourceBundle.getString.
     */
    public static String ohosUrl(
            @NotNull @PropertyKey(resourceBundle = OHOS_BUNDLE_NAME) String key, @NotNull Object... params) {
        ResourceBundle bundle = INSTANCE.getResourceBundle();
        return bundle.getString(key);
    }
}
