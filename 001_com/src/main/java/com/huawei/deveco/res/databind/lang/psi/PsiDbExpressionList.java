package com.huawei.deveco.res.databind.lang.psi;

import com.intellij.psi.PsiElement;

import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * The expressions of an argument list.
 */
public interface PsiDbExpressionList extends PsiElement {
    @NotNull
    List<PsiDbExpr> getExprList();
}
