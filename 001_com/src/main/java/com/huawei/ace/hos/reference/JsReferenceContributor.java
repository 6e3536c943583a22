/*
 * Registers JsResourceReferenceProvider for string literals matching
 * EtsResourcesReferenceUtil.STRING_LITERAL_RESOURCE_PATTERN, so only literals the pattern accepts
 * get resource references.
 */
package com.huawei.ace.hos.reference;

import com.intellij.psi.PsiReferenceContributor;
import com.intellij.psi.PsiReferenceRegistrar;

import org.jetbrains.annotations.NotNull;

/**
 * Reference contributor
 */
public class JsReferenceContributor extends PsiReferenceContributor {
    @Override
    public void registerReferenceProviders(@NotNull PsiReferenceRegistrar psiReferenceRegistrar) {
        psiReferenceRegistrar.registerReferenceProvider(EtsResourcesReferenceUtil.STRING_LITERAL_RESOURCE_PATTERN,
            new JsResourceReferenceProvider());
    }
}
