package com.huawei.deveco.res.databind.lang.psi;

import com.intellij.psi.PsiElement;

/**
 * A class or interface type.
 */
public interface PsiDbClassOrInterfaceType extends PsiElement {
}
