/*
 * Provides the names of all STRING resources in the module for STRING_RESOURCE_NAMES preview
 * requests; rawValue is ignored and null goes to the facade's third argument.
 */
package com.huawei.deveco.res.json.preview.dynamic;

import com.huawei.deveco.res.common.ResourceType;
import com.huawei.deveco.res.json.completion.facade.CompletionVariantsFacade;
import com.intellij.openapi.module.Module;

import java.util.List;

import org.jetbrains.annotations.NotNull;

class StringResourceOpt implements DynamicDataOpt {
    @Override
    public List<String> handle(@NotNull Module module, String rawValue) {
        return CompletionVariantsFacade.getAllResourceNames(ResourceType.STRING, module, null);
    }
}
