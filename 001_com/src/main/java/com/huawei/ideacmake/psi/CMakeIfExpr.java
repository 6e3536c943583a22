/*
 * Opening if line of a conditional block; its arguments may be null.
 */
package com.huawei.ideacmake.psi;

import com.intellij.psi.PsiElement;

import org.jetbrains.annotations.Nullable;

public interface CMakeIfExpr extends PsiElement {
    @Nullable
    CMakeArguments getArguments();
}
