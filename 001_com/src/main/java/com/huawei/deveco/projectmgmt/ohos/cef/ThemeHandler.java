/*
 * Builds one flat JSON string of IDE look-and-feel values for the browser page and returns it on
 * each query. Each theme class fills its own object, whose keys are then prefixed with the theme's
 * map key and merged into one object in map order. The string is built once per handler and
 * rebuilt only when the query asks for a refresh.
 */
package com.huawei.deveco.projectmgmt.ohos.cef;

import com.alibaba.fastjson.JSONObject;
import com.huawei.deveco.projectmgmt.ohos.cef.theme.AppTheme;
import com.huawei.deveco.projectmgmt.ohos.cef.theme.BaseTheme;
import com.huawei.deveco.projectmgmt.ohos.cef.theme.ButtonTheme;
import com.huawei.deveco.projectmgmt.ohos.cef.theme.InputTheme;
import com.huawei.deveco.projectmgmt.ohos.cef.theme.TabbedPane;
import com.huawei.deveco.projectmgmt.ohos.cef.theme.TableTheme;
import com.huawei.deveco.projectmgmt.ohos.cef.theme.TreeTheme;

import java.util.LinkedHashMap;
import java.util.Map;

import org.cef.callback.CefQueryCallback;
import org.jetbrains.annotations.NotNull;

public class ThemeHandler implements CefQueryHandler {
    /**
     * Shared by all handlers; LinkedHashMap keeps the prefixes in insertion order, which sets the
     * key order of the output.
     */
    private static final Map<String, BaseTheme> THEME_MAP = new LinkedHashMap<>();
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
        // Any data other than "refresh" returns the cached string, even if the IDE theme has
        // changed since it was built.
        if ("refresh".equals(data)) {
            themeString = generalThemeString();
        }
        callback.success(themeString);
    }

    private String generalThemeString() {
        // must use linkedHashMap keep theme add order
        JSONObject themeObject = new JSONObject(new LinkedHashMap<>());
        for (Map.Entry<String, BaseTheme> entry : THEME_MAP.entrySet()) {
            JSONObject jsonObject = new JSONObject(new LinkedHashMap<>());
            entry.getValue().getTheme(jsonObject);
            addPrefixKey(entry.getKey(), themeObject, jsonObject);
        }
        return themeObject.toJSONString();
    }

    private void addPrefixKey(String prefixKey, JSONObject themeObject, JSONObject appTheme) {
        for (Map.Entry<String, Object> entry : appTheme.entrySet()) {
            // For example, key background under prefix App becomes App-background.
            themeObject.put(prefixKey + "-" + entry.getKey(), entry.getValue());
        }
    }
}
