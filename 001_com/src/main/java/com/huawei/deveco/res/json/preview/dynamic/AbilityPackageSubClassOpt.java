/*
 * Supplies the names of every subclass of ohos.aafwk.ability.AbilityPackage visible from the given
 * module as dynamic preview data, ignoring rawValue.
 */
package com.huawei.deveco.res.json.preview.dynamic;

import com.huawei.deveco.res.json.completion.facade.CompletionVariantsFacade;
import com.intellij.openapi.module.Module;

import java.util.List;

import org.jetbrains.annotations.NotNull;

class AbilityPackageSubClassOpt implements DynamicDataOpt {

    @Override
    public List<String> handle(@NotNull Module module, String rawValue) {
        return CompletionVariantsFacade.getAllSubClassNames(
                "ohos.aafwk.ability.AbilityPackage", module);
    }
}
