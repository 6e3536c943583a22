/*
 * A quoted CMake string: one quoted argument container, never null, plus a possibly empty list of
 * braces.
 */
package com.huawei.ideacmake.psi;

import com.intellij.psi.PsiElement;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public interface CMakeStringContainer extends PsiElement {
    @NotNull
    List<CMakeBrace> getBraceList();

    @NotNull
    CMakeQuotedArgumentContainer getQuotedArgumentContainer();
}
