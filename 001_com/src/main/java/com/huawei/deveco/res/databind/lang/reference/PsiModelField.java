/*
 * Wraps a PSI field and exposes its name and its public, static and final modifiers for the data
 * binding field lookups, each modifier check asking the field directly on every call.
 */
package com.huawei.deveco.res.databind.lang.reference;

import com.intellij.psi.PsiField;
import com.intellij.psi.PsiModifier;

import org.jetbrains.annotations.NotNull;

public class PsiModelField {
    @NotNull
    PsiField myPsiField;

    public PsiModelField(@NotNull PsiField psiField) {
        myPsiField = psiField;
    }

    @NotNull
    public PsiField getPsiField() {
        return myPsiField;
    }

    public String getName() {
        return myPsiField.getName();
    }

    public boolean isPublic() {
        return myPsiField.hasModifierProperty(PsiModifier.PUBLIC);
    }

    public boolean isStatic() {
        return myPsiField.hasModifierProperty(PsiModifier.STATIC);
    }

    public boolean isFinal() {
        return myPsiField.hasModifierProperty(PsiModifier.FINAL);
    }
}
