/*
 * Serves the JS_PAGE preview type with the JS page names CompletionVariantsFacade collects for the
 * module; rawValue is not read.
 */
package com.huawei.deveco.res.json.preview.dynamic;

import com.huawei.deveco.res.json.completion.facade.CompletionVariantsFacade;
import com.intellij.openapi.module.Module;

import java.util.List;

import org.jetbrains.annotations.NotNull;

class JsPageOpt implements DynamicDataOpt {
    @Override
    public List<String> handle(@NotNull Module module, String rawValue) {
        return CompletionVariantsFacade.getAllJsPageName(module);
    }
}
