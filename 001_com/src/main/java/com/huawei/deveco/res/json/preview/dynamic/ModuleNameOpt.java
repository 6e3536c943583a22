/*
 * Serves the MODULE_NAME preview type with the abilities and short names CompletionVariantsFacade
 * collects for the module; rawValue is ignored.
 */
package com.huawei.deveco.res.json.preview.dynamic;

import com.huawei.deveco.res.json.completion.facade.CompletionVariantsFacade;
import com.intellij.openapi.module.Module;

import java.util.List;

import org.jetbrains.annotations.NotNull;

class ModuleNameOpt implements DynamicDataOpt {
    @Override
    public List<String> handle(@NotNull Module module, String rawValue) {
        return CompletionVariantsFacade.getAllAbilitiesAndShortNames(module);
    }
}
