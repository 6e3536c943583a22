/*
 * One node type covers both for and while loops: it has getters for the begin, body and end of
 * each, and all may return null.
 */
package com.huawei.ideacmake.psi;

import com.intellij.psi.PsiElement;

import org.jetbrains.annotations.Nullable;

public interface CMakeLoop extends PsiElement {
    @Nullable
    CMakeForbegin getForbegin();

    @Nullable
    CMakeForbody getForbody();

    @Nullable
    CMakeForend getForend();

    @Nullable
    CMakeWhilebegin getWhilebegin();

    @Nullable
    CMakeWhilebody getWhilebody();

    @Nullable
    CMakeWhileend getWhileend();
}
