/*
 * PSI node for an elseif line; its arguments may be null.
 */
package com.huawei.ideacmake.psi;

import com.intellij.psi.PsiElement;

import org.jetbrains.annotations.Nullable;

public interface CMakeElseifExpr extends PsiElement {
    @Nullable
    CMakeArguments getArguments();
}
