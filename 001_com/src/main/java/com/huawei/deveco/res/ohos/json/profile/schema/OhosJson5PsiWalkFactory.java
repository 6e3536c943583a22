/*
 * Routes elements of JSON5 files to OhosJson5LikePsiWalker. The handles method checks the language
 * of the element's parent, so an element with no parent is never handled. The create method
 * ignores the schema object and returns a new walker on each call.
 */
package com.huawei.deveco.res.ohos.json.profile.schema;

import com.intellij.json.JsonDialectUtil;
import com.intellij.json.json5.Json5Language;
import com.intellij.psi.PsiElement;
import com.jetbrains.jsonSchema.extension.JsonLikePsiWalker;
import com.jetbrains.jsonSchema.extension.JsonLikePsiWalkerFactory;
import com.jetbrains.jsonSchema.impl.JsonSchemaObject;

import org.jetbrains.annotations.NotNull;

/**
 * JSON5文件的PSI遍历器工厂类
 *
 */
public class OhosJson5PsiWalkFactory implements JsonLikePsiWalkerFactory {

    @Override
    public boolean handles(@NotNull PsiElement element) {
        PsiElement parent = element.getParent();
        return parent != null && JsonDialectUtil.getLanguageOrDefaultJson(parent) == Json5Language.INSTANCE;
    }

    @Override
    public @NotNull JsonLikePsiWalker create(@NotNull JsonSchemaObject schemaObject) {
        return new OhosJson5LikePsiWalker();
    }
}
