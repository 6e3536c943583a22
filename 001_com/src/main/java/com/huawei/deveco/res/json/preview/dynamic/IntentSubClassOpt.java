/*
 * Lists the names of all subclasses of ohos.aafwk.content.Intent found for the given module,
 * serving INTENT_SUBCLASS preview requests; the raw value plays no part.
 */
package com.huawei.deveco.res.json.preview.dynamic;

import com.huawei.deveco.res.json.completion.facade.CompletionVariantsFacade;
import com.intellij.openapi.module.Module;

import java.util.List;

import org.jetbrains.annotations.NotNull;

class IntentSubClassOpt implements DynamicDataOpt {

    @Override
    public List<String> handle(@NotNull Module module, String rawValue) {
        return CompletionVariantsFacade.getAllSubClassNames(
                "ohos.aafwk.content.Intent", module);
    }
}
