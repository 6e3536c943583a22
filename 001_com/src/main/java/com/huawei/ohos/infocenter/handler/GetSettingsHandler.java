/*
 * Answers the web page's settings query with a JSON object holding three flags: dark theme, first
 * start and add-on plugin support.
 */
package com.huawei.ohos.infocenter.handler;

import com.alibaba.fastjson.JSONObject;
import com.huawei.ohos.infocenter.util.EnvUtil;
import com.intellij.util.ui.UIUtil;

import org.cef.callback.CefQueryCallback;
import org.jetbrains.annotations.NotNull;

/**
 * 前端获取设置
 */
public class GetSettingsHandler implements CefQueryHandler {
    @Override
    public void onQuery(@NotNull String data, @NotNull CefQueryCallback callback) {
        JSONObject settings = new JSONObject();
        settings.put("isDarkMode", UIUtil.isUnderDarcula());
        settings.put("isFirstStart", isFirstStart());
        settings.put("isAddOnPluginSupport", EnvUtil.isAddOnPluginSupport());
        callback.success(settings.toJSONString());
    }

    /**
     * 是否首次启动
     *
     * @return boolean 是否首次启动
     */
    public boolean isFirstStart() {
        // Boolean.getBoolean is true only when the property text is true, in any case; resetting
        // it means only the first query in this IDE process reports true, and later ones report
        // false.
        if (Boolean.getBoolean("ide.start.first")) {
            System.setProperty("ide.start.first", "false");
            return true;
        }
        return false;
    }
}
