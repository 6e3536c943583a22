/*
 * Declares one query: whether a PSI element accepts variadic arguments.
 */
package com.huawei.ideacpp.psi.query;

import com.intellij.psi.PsiElement;

public interface HasVarargs extends PsiElement {
    boolean hasVarargs();
}
