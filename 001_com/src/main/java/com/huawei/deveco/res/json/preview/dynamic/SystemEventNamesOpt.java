/*
 * Serves SYSTEM_EVENT_NAMES preview requests with the event names CompletionVariantsFacade reports
 * as available for the module; rawValue is not used.
 */
package com.huawei.deveco.res.json.preview.dynamic;

import com.huawei.deveco.res.json.completion.facade.CompletionVariantsFacade;
import com.intellij.openapi.module.Module;

import java.util.List;

import org.jetbrains.annotations.NotNull;

class SystemEventNamesOpt implements DynamicDataOpt {
    @Override
    public List<String> handle(@NotNull Module module, String rawValue) {
        return CompletionVariantsFacade.getAvailableEventNames(module);
    }
}
