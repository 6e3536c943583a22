/*
 * Command name node whose identifier may be missing, giving null.
 */
package com.huawei.ideacmake.psi;

import com.intellij.psi.PsiElement;

import org.jetbrains.annotations.Nullable;

public interface CMakeCommandName extends PsiElement {
    @Nullable
    PsiElement getIdentifier();
}
