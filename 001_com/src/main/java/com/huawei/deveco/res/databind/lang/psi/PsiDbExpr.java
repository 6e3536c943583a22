package com.huawei.deveco.res.databind.lang.psi;

import com.intellij.psi.PsiElement;

/**
 * An expression of the data-binding expression language.
 */
public interface PsiDbExpr extends PsiElement {
}
