/*
 * Reference that resolves to a Java class definition. Its resolved type is the class type of that
 * target, and it always reports static access, unlike instance references.
 */
package com.huawei.deveco.res.databind.lang.reference;

import com.intellij.psi.PsiClass;
import com.intellij.psi.PsiElement;
import com.intellij.psi.util.PsiTypesUtil;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

class ClassDefinitionReference extends DefinitionReference {

    ClassDefinitionReference(@NotNull PsiElement element,
                             @NotNull PsiClass resolveTo) {
        super(element, resolveTo);
    }

    @Override
    @Nullable
    public PsiModelClass getResolvedType() {
        // Returns null if the stored target is not a PsiClass; otherwise it wraps the target's
        // class type in a PsiModelClass.
        return myTarget instanceof PsiClass
                ? new PsiModelClass(PsiTypesUtil.getClassType((PsiClass) myTarget))
                : null;
    }

    @Override
    public boolean isStatic() {
        return true;
    }

}
