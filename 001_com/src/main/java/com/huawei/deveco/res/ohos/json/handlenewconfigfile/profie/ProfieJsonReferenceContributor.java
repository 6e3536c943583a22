/*
 * Wires the two profile patterns to their reference providers, form "src" values and page list
 * entries, so navigation works from those JSON strings.
 */
package com.huawei.deveco.res.ohos.json.handlenewconfigfile.profie;

import com.intellij.psi.PsiReferenceContributor;
import com.intellij.psi.PsiReferenceRegistrar;

import org.jetbrains.annotations.NotNull;

/**
 * 跳转上下文
 *
 */
public class ProfieJsonReferenceContributor extends PsiReferenceContributor {
    @Override
    public void registerReferenceProviders(@NotNull PsiReferenceRegistrar registrar) {
        // A single factory instance serves both registrations; each create call builds a fresh
        // pattern.
        ProfieElementPatternFactory elementPatternFactory = new ProfieElementPatternFactory();
        registrar.registerReferenceProvider(elementPatternFactory.createFormsSrc(),
            new JsonFormConfigReferenceProvider());
        registrar.registerReferenceProvider(elementPatternFactory.createPagesSrc(),
            new JsonMainPagesReferenceProvider());
    }
}
