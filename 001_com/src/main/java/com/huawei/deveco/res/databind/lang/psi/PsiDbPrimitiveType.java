package com.huawei.deveco.res.databind.lang.psi;

import com.intellij.psi.PsiElement;

/**
 * A primitive type.
 */
public interface PsiDbPrimitiveType extends PsiElement {
}
