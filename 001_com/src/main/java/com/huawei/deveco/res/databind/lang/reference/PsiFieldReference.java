/*
 * Reference from a data binding reference expression to a Java field, reporting the field's
 * declared type and whether it is static.
 */
package com.huawei.deveco.res.databind.lang.reference;

import com.huawei.deveco.res.databind.lang.psi.PsiDbRefExpr;
import com.intellij.psi.PsiField;
import com.intellij.psi.PsiModifier;
import com.intellij.psi.PsiModifierList;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

class PsiFieldReference extends DefinitionReference {
    PsiFieldReference(@NotNull PsiDbRefExpr refExpr, @NotNull PsiField field) {
        // The range is the identifier's text range moved left by the expression's offset in its
        // parent; for example an identifier at 40..44 with offset 10 gives 30..34.
        super(refExpr, field, refExpr.getId().getTextRange().shiftRight(-refExpr.getStartOffsetInParent()));
    }

    @Override
    @Nullable
    public PsiModelClass getResolvedType() {
        if (myTarget instanceof PsiField) {
            return new PsiModelClass(((PsiField)myTarget).getType());
        }
        return null;
    }

    @Override
    public boolean isStatic() {
        if (myTarget instanceof PsiField) {
            PsiModifierList list = ((PsiField)myTarget).getModifierList();
            // A null modifier list counts as non-static.
            return list != null && list.hasModifierProperty(PsiModifier.STATIC);
        }
        return false;
    }
}
