package com.huawei.bitfun.uidesigner.utils;

import com.huawei.deveco.common.country.setting.CountryRegionSetting;
import com.intellij.DynamicBundle;
import com.intellij.util.ui.UIUtil;

import java.util.Locale;

import org.jetbrains.annotations.NotNull;

/**
 * cef util
 *
 */
public class CefUtil {
    /**
     * load url
     *
     * @param eventType the type of event
     * @param entryView HTML view
     * @return the url of HTML page
     */
    public static String loadURL(@NotNull String eventType, @NotNull String entryView) {
        // Locale.ROOT keeps the format independent of the default locale. For example,
        // "index.html" and "CreateVisual" give
        // "index.html#/CreateVisual?theme=light&countryRegion=…&localeLanguage=en".
        return String.format(Locale.ROOT,
            "%s#/%s?theme=%s&countryRegion=%s&localeLanguage=%s",
            entryView,
            eventType,
            UIUtil.isUnderDarcula() ? "dark" : "light",
            CountryRegionSetting.getInstance().getUserCountryRegion(),
            DynamicBundle.getLocale().getLanguage());
    }
}
