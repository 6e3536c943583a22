/*
 * Serves SYSTEM_ACTION_NAMES preview requests with the action names CompletionVariantsFacade
 * reports as available for the module; rawValue is not used.
 */
package com.huawei.deveco.res.json.preview.dynamic;

import com.huawei.deveco.res.json.completion.facade.CompletionVariantsFacade;
import com.intellij.openapi.module.Module;

import java.util.List;

import org.jetbrains.annotations.NotNull;

class SystemActionNamesOpt implements DynamicDataOpt {
    @Override
    public List<String> handle(@NotNull Module module, String rawValue) {
        return CompletionVariantsFacade.getAvailableActionNames(module);
    }
}
