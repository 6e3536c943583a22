/*
 * PSI view of an if block: one if expression, any number of elseif expressions, an optional else
 * and endif, and its bodies as a list.
 */
package com.huawei.ideacmake.psi;

import com.intellij.psi.PsiElement;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface CMakeCond extends PsiElement {
    @NotNull
    CMakeIfExpr getIfExpr();

    @NotNull
    List<CMakeElseifExpr> getElseifExprList();

    @Nullable
    CMakeElseExpr getElseExpr();

    @Nullable
    CMakeEndifExpr getEndifExpr();

    @NotNull
    List<CMakeIfbody> getIfbodyList();
}
