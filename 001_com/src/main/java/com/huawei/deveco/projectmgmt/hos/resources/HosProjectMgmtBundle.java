package com.huawei.deveco.projectmgmt.hos.resources;

import com.intellij.DynamicBundle;

import org.jetbrains.annotations.NotNull;

/**
 * The type Hos project mgmt bundle.
 */
public class HosProjectMgmtBundle extends DynamicBundle {

    private static String bundleName = "messages.HosProjectMgmt";
    private static final HosProjectMgmtBundle INSTANCE;

    static {
        // bundleName must be set before INSTANCE is created, because the constructor passes it to
        // super. The locale is read once at class load, so a later language change keeps the first
        // choice.
        if ("zh".equals(DynamicBundle.getLocale().getLanguage())) {
            bundleName = "messages.zh-HosProjectMgmt";
        }
        INSTANCE = new HosProjectMgmtBundle();
    }

    private HosProjectMgmtBundle() {
        super(bundleName);
    }

    /**
     * Get message
     *
     * @param key message key
     * @param params message params
     * @return message
     */
    public static String message(@NotNull String key,
                                 Object @NotNull ... params) {
        return INSTANCE.getMessage(key, params);
    }
}
