/*
 * Turns a language code sent by the page into a JSON array of display names for the regions that
 * LocaleManager links to that language.
 */
package com.huawei.deveco.res.wizards.cef;

import com.alibaba.fastjson.JSON;
import com.huawei.deveco.res.preview.cef.CefQueryHandler;
import com.huawei.deveco.res.wizards.locale.LocaleManager;
import com.intellij.util.Function;

import java.util.List;
import java.util.stream.Collectors;

import org.cef.callback.CefQueryCallback;
import org.jetbrains.annotations.NotNull;

public class GetRegionByLanguageCodeHandler implements CefQueryHandler {
    @Override
    public void onQuery(@NotNull String languageCode, @NotNull CefQueryCallback callback) {
        // An empty code is answered with an empty string, not an empty JSON array, so the page
        // receives no list at all.
        if (languageCode.isEmpty()) {
            callback.success("");
        } else {
            List<String> relevantRegions = LocaleManager.getRelevantRegions(languageCode);
            Function<String, String> regionNameMapper = LocaleManager.getRegionNameMapper();
            // Region codes are mapped to display names in the order LocaleManager returns them.
            List<String> relevantRegionNameList = relevantRegions.stream()
                .map(regionNameMapper::fun)
                .collect(Collectors.toList());
            callback.success(JSON.toJSONString(relevantRegionNameList));
        }
    }
}
