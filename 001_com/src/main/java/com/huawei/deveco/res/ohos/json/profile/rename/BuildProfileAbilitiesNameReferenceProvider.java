/*
 * Registered for ability name values, it attaches no references: getReferencesByElement always
 * returns a fresh empty array, so those strings are neither resolved nor renamed.
 */
package com.huawei.deveco.res.ohos.json.profile.rename;

import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiReference;
import com.intellij.psi.PsiReferenceProvider;
import com.intellij.util.ProcessingContext;

import org.jetbrains.annotations.NotNull;

public class BuildProfileAbilitiesNameReferenceProvider extends PsiReferenceProvider {
    public @NotNull PsiReference[] getReferencesByElement(@NotNull PsiElement element, @NotNull ProcessingContext context) {
        return new PsiReference[0];
    }
}
