/*
 * Answers a CEF query, ignoring its data, with one JSON object. The object holds the display names
 * of all languages, the display names of all countries, and the default folder qualifiers used to
 * prefill the page.
 */
package com.huawei.deveco.res.wizards.cef;

import com.alibaba.fastjson.JSONObject;
import com.huawei.deveco.res.common.config.FolderProperty;
import com.huawei.deveco.res.preview.cef.CefQueryHandler;
import com.huawei.deveco.res.wizards.locale.LocaleManager;

import java.util.List;
import java.util.stream.Collectors;

import org.cef.callback.CefQueryCallback;
import org.jetbrains.annotations.NotNull;

public class LocaleHandler implements CefQueryHandler {
    @Override
    public void onQuery(@NotNull String data, @NotNull CefQueryCallback callback) {
        FolderProperty defaultQualifiers = FolderProperty.createDefault();
        List<String> displayLanguageList = LocaleManager.getDisplayLanguageList();
        // Language codes go through the language-name mapper and countries through the region-name
        // mapper, and both lists keep their source order.
        List<String> languageNameList = displayLanguageList.stream()
                .map(item -> LocaleManager.getLanguageNameMapper().fun(item))
                .collect(Collectors.toList());
        List<String> allCountryList = LocaleManager.getAllCountryList();
        List<String> countryNameList = allCountryList.stream()
                .map(item -> LocaleManager.getRegionNameMapper().fun(item))
                .collect(Collectors.toList());

        JSONObject jsonObject = new JSONObject();
        jsonObject.put("languageList", languageNameList);
        jsonObject.put("allCountryList", countryNameList);
        // fastjson serializes the FolderProperty through its getters, so its readable properties
        // become nested fields.
        jsonObject.put("defaultQualifiers", defaultQualifiers);
        callback.success(jsonObject.toJSONString());
    }
}
