package com.huawei.deveco.previewer.hos.util;

import com.intellij.DynamicBundle;

import org.jetbrains.annotations.NotNull;

/**
 * Provides language check
 */
public final class HosPreviewPrompt extends DynamicBundle {
    private static final String BUNDLE_NAME_ZH = "messages.zh-HosPreviewerPrompt";

    private static final String BUNDLE_NAME_EN = "messages.en-HosPreviewerPrompt";

    private static final HosPreviewPrompt INSTANCE = new HosPreviewPrompt();

    private HosPreviewPrompt() {
        // Any Chinese locale, whatever its region, picks the zh bundle; every other language falls
        // back to English. The choice is fixed when INSTANCE is created.
        this("zh".equals(getLocale().getLanguage()) ? BUNDLE_NAME_ZH : BUNDLE_NAME_EN);
    }

    private HosPreviewPrompt(String pathToBundle) {
        super(pathToBundle);
    }

    /**
     * Returns the current language corresponding to the message
     *
     * @param key message key
     * @return Corresponding to the message
     */
    public static String message(@NotNull String key) {
        return INSTANCE.getMessage(key, "");
    }
}
