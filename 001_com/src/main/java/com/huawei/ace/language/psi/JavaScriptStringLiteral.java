/*
 * String literal expression that exposes PSI references; getReferences is declared non-null, while
 * getReference carries no nullability annotation.
 */
package com.huawei.ace.language.psi;

import com.intellij.psi.PsiReference;

import org.jetbrains.annotations.NotNull;

public interface JavaScriptStringLiteral extends JavaScriptExpression {
    PsiReference getReference();

    @NotNull
    PsiReference[] getReferences();
}
