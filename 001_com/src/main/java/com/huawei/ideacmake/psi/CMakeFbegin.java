/*
 * Opening line of a function definition; its arguments may be null.
 */
package com.huawei.ideacmake.psi;

import com.intellij.psi.PsiElement;

import org.jetbrains.annotations.Nullable;

public interface CMakeFbegin extends PsiElement {
    @Nullable
    CMakeArguments getArguments();
}
