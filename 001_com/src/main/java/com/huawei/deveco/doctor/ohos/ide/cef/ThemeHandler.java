/*
 * Answers theme queries from the embedded browser with one flat JSON string describing the IDE's
 * current colors and fonts. Each BaseTheme subclass fills its own JSON object, and the handler
 * prefixes every key with that section's name. The string is built once when the handler is
 * constructed and then cached. Only a query whose data is "refresh" rebuilds it, so the page must
 * send refresh to see a changed theme.
 */
package com.huawei.deveco.doctor.ohos.ide.cef;

import com.alibaba.fastjson.JSONObject;
import com.huawei.deveco.doctor.ide.cef.CefQueryHandler;
import com.huawei.deveco.doctor.ohos.ide.cef.theme.AppTheme;
import com.huawei.deveco.doctor.ohos.ide.cef.theme.BaseTheme;
import com.huawei.deveco.doctor.ohos.ide.cef.theme.ButtonTheme;
import com.huawei.deveco.doctor.ohos.ide.cef.theme.InputTheme;
import com.huawei.deveco.doctor.ohos.ide.cef.theme.TabbedPane;
import com.huawei.deveco.doctor.ohos.ide.cef.theme.TableTheme;
import com.huawei.deveco.doctor.ohos.ide.cef.theme.TreeTheme;

import java.util.LinkedHashMap;
import java.util.Map;

import org.cef.callback.CefQueryCallback;
import org.jetbrains.annotations.NotNull;

public class ThemeHandler implements CefQueryHandler {

    /**
     * LinkedHashMap keeps insertion order, so the sections appear in the output in the order they
     * are put below.
     */
    private static final Map<String, BaseTheme> THEME_MAP = new LinkedHashMap<>();

    /**
     * Computed when each handler instance is constructed, by which time the static block has
     * already filled THEME_MAP.
     */
    private String themeString = generalThemeString();

    static {
        THEME_MAP.put("App", new AppTheme());
        THEME_MAP.put("Button", new ButtonTheme());
        THEME_MAP.put("Tree", new TreeTheme());
        THEME_MAP.put("Input", new InputTheme());
        THEME_MAP.put("Table", new TableTheme());
        THEME_MAP.put("TabbedPane", new TabbedPane());
    }

    @Override
    public void onQuery(@NotNull String data, @NotNull CefQueryCallback callback) {
        // Any data other than "refresh" returns the cached string unchanged.
        if ("refresh".equals(data)) {
            themeString = generalThemeString();
        }
        callback.success(themeString);
    }

    private String generalThemeString() {
        // Backing both objects with a LinkedHashMap keeps keys in insertion order in the emitted
        // JSON.
        JSONObject themeObject = new JSONObject(new LinkedHashMap<>());
        THEME_MAP.forEach((key, value) -> {
            JSONObject jsonObject = new JSONObject(new LinkedHashMap<>());
            value.getTheme(jsonObject);
            addPrefixKey(key, themeObject, jsonObject);
        });
        return themeObject.toJSONString();
    }

    private void addPrefixKey(String prefixKey, JSONObject themeObject, JSONObject appTheme) {
        for (Map.Entry<String, Object> entry : appTheme.entrySet()) {
            // Keys that already contain hyphens keep them, so Button's default-borderColor becomes
            // Button-default-borderColor.
            themeObject.put(prefixKey + "-" + entry.getKey(), entry.getValue());
        }
    }
}
