/*
 * Answers ABILITY_SUBCLASS requests with the names of all subclasses of ohos.aafwk.ability.Ability
 * that the completion facade finds for the module; rawValue is unused.
 */
package com.huawei.deveco.res.json.preview.dynamic;

import com.huawei.deveco.res.json.completion.facade.CompletionVariantsFacade;
import com.intellij.openapi.module.Module;

import java.util.List;

import org.jetbrains.annotations.NotNull;

class AbilitySubClassOpt implements DynamicDataOpt {

    @Override
    public List<String> handle(@NotNull Module module, String rawValue) {
        return CompletionVariantsFacade.getAllSubClassNames("ohos.aafwk.ability.Ability", module);
    }
}
