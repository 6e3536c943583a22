/*
 * Declares an integer literal expression whose four nullable getters return the element for its
 * binary, decimal, hex or octal form.
 */
package com.huawei.ideacpp.psi;

import com.intellij.psi.PsiElement;

import org.jetbrains.annotations.Nullable;

public interface CPPIntegerConstant extends CPPExpression {

    @Nullable
    PsiElement getBinaryConstant();

    @Nullable
    PsiElement getDecimalConstant();

    @Nullable
    PsiElement getHexConstant();

    @Nullable
    PsiElement getOctalConstant();
}
