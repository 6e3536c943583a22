/*
 * Reference from a data binding reference expression to a Java method, whose resolved type is the
 * method's return type.
 */
package com.huawei.deveco.res.databind.lang.reference;

import com.huawei.deveco.res.databind.lang.psi.PsiDbRefExpr;
import com.intellij.psi.PsiMethod;
import com.intellij.psi.PsiType;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

class PsiMethodReference extends DefinitionReference {
    PsiMethodReference(@NotNull PsiDbRefExpr expr, @NotNull PsiMethod method) {
        // The range is built as in the field reference: the identifier's range shifted left by the
        // expression's offset in its parent.
        super(expr, method, expr.getId().getTextRange().shiftRight(-expr.getStartOffsetInParent()));
    }

    @Nullable
    public PsiType getReturnType() {
        if (myTarget instanceof PsiMethod) {
            return ((PsiMethod)myTarget).getReturnType();
        }
        return null;
    }

    @Override
    @Nullable
    public PsiModelClass getResolvedType() {
        PsiType type = null;
        if (myTarget instanceof PsiMethod) {
            type = ((PsiMethod)myTarget).getReturnType();
        }
        // Constructors have no return type, so they resolve to null.
        return type != null ? new PsiModelClass(type) : null;
    }

    @Override
    public boolean isStatic() {
        // Always false, even for a static method.
        return false;
    }
}
