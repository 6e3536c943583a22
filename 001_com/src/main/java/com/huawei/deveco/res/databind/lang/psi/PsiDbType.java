package com.huawei.deveco.res.databind.lang.psi;

import com.intellij.psi.PsiElement;

import org.jetbrains.annotations.Nullable;

/**
 * A type: a class or interface type, or a primitive type.
 */
public interface PsiDbType extends PsiElement {
    @Nullable
    PsiDbClassOrInterfaceType getClassOrInterfaceType();

    @Nullable
    PsiDbPrimitiveType getPrimitiveType();
}
