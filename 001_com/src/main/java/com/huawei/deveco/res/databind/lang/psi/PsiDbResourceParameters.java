package com.huawei.deveco.res.databind.lang.psi;

import com.intellij.psi.PsiElement;

import org.jetbrains.annotations.NotNull;

/**
 * The parameters of a resource reference.
 */
public interface PsiDbResourceParameters extends PsiElement {
    @NotNull
    PsiDbExpressionList getExpressionList();
}
