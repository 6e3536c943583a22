/*
 * Reuses the TypeScript provider's empty template set and behavior, shown to users as ArkTS.
 */
package com.huawei.ace.language.postfix;

import org.jetbrains.annotations.Nullable;

public class ExtendTypeScriptPostfixTemplateProvider extends TypeScriptPostfixTemplateProvider {

    @Override
    public @Nullable String getPresentableName() {
        return "ArkTS";
    }

}
