/*
 * Replies to a CEF query with every known OS version as JSON. Each key is a version code, and each
 * value is rewritten as a display label. The query data is ignored.
 */
package com.huawei.deveco.projectmgmt.hos.cef;

import com.alibaba.fastjson.JSON;
import com.huawei.deveco.projectmgmt.ohos.cef.CefQueryHandler;
import com.huawei.deveco.sdkmanager.hos.common.api.HosVersionMapper;

import java.util.Locale;
import java.util.Map;

import org.cef.callback.CefQueryCallback;
import org.jetbrains.annotations.NotNull;

public class LoadHosVersionMapperHandler implements CefQueryHandler {
    @Override
    public void onQuery(@NotNull String data, @NotNull CefQueryCallback callback) {
        Map<String, String> allOsVersion2Map = HosVersionMapper.INSTANCE.getAllOsVersion2Map();

        for (Map.Entry<String, String> entry : allOsVersion2Map.entrySet()) {
            String versionCode = entry.getKey();
            String versionName = entry.getValue();
            // Example: a key "9" with value "V" becomes "V(API 9)". Locale.ROOT keeps the
            // formatting independent of the user's locale.
            entry.setValue(String.format(Locale.ROOT, "%s(API %s)", versionName, versionCode));
        }

        // The map is serialized after the rewrite, so the reply carries the labels rather than the
        // bare names.
        callback.success(JSON.toJSONString(allOsVersion2Map));
    }
}
