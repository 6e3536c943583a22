package com.huawei.deveco.res.databind.lang.psi;

import com.intellij.psi.PsiElement;

/**
 * An identifier of a data-binding expression.
 */
public interface PsiDbId extends PsiElement {
}
