/*
 * Serves menu label strings from a bundle whose name is fixed once, at class initialization, by
 * the IDE locale language.
 */
package com.huawei.deveco.hos.tools.idea.common.resources;

import com.intellij.DynamicBundle;

import org.jetbrains.annotations.NotNull;

public final class HosBuildMenuLabelProperties extends DynamicBundle {
    @NotNull
    private static String bundleName = "properties.en-HosBuildMenuLabel";

    static {
        // Static initializers run in textual order, so this block sets bundleName before the
        // instance below is built, and the constructor reads it. Any language other than zh keeps
        // the en bundle.
        if ("zh".equals(DynamicBundle.getLocale().getLanguage())) {
            bundleName = "properties.zh-HosBuildMenuLabel";
        }
    }

    private static final HosBuildMenuLabelProperties MY_OHOS_ACTIONS_INSTANCE = new HosBuildMenuLabelProperties();

    private HosBuildMenuLabelProperties() {
        super(bundleName);
    }

    public static String message(@NotNull String key, final Object @NotNull ... params) {
        return MY_OHOS_ACTIONS_INSTANCE.getMessage(key, params);
    }
}
