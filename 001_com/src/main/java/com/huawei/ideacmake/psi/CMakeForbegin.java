/*
 * Opening line of a for loop; its arguments may be null.
 */
package com.huawei.ideacmake.psi;

import com.intellij.psi.PsiElement;

import org.jetbrains.annotations.Nullable;

public interface CMakeForbegin extends PsiElement {
    @Nullable
    CMakeArguments getArguments();
}
