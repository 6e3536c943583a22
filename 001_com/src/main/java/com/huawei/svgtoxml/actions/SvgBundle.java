/*
 * Supplies the plugin's localized texts from the messages.SvgBundle resources through one shared
 * bundle instance.
 */
package com.huawei.svgtoxml.actions;

import com.intellij.DynamicBundle;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.PropertyKey;

public class SvgBundle extends DynamicBundle {
    private static final String BUNDLE_NAME = "messages.SvgBundle";
    private static final SvgBundle SVG_BUNDLE_INSTANCE = new SvgBundle();

    private SvgBundle() {
        super(BUNDLE_NAME);
    }

    /**
     * Looks the key up in the shared instance; params fill the placeholders of the found text.
     */
    public static @PropertyKey(resourceBundle = BUNDLE_NAME)String message(@NotNull String key, Object @NotNull... params) {
        return SVG_BUNDLE_INSTANCE.getMessage(key, params);
    }
}
