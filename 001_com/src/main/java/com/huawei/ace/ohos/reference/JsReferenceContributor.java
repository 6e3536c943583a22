/*
 * Registers JsResourceReferenceProvider for string literals matching
 * EtsResourcesReferenceUtil.STRING_LITERAL_RESOURCE_PATTERN, so those literals can get app and sys
 * resource references.
 */
package com.huawei.ace.ohos.reference;

import com.intellij.psi.PsiReferenceContributor;
import com.intellij.psi.PsiReferenceRegistrar;

import org.jetbrains.annotations.NotNull;

/**
 * Js文件引用贡献器
 */
public class JsReferenceContributor extends PsiReferenceContributor {
    @Override
    public void registerReferenceProviders(@NotNull PsiReferenceRegistrar psiReferenceRegistrar) {
        psiReferenceRegistrar.registerReferenceProvider(
                EtsResourcesReferenceUtil.STRING_LITERAL_RESOURCE_PATTERN, new JsResourceReferenceProvider());
    }
}
