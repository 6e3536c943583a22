/*
 * One body of an if block, listing the commands, nested if blocks, loops, and function and macro
 * definitions inside; lists may be empty.
 */
package com.huawei.ideacmake.psi;

import com.intellij.psi.PsiElement;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public interface CMakeIfbody extends PsiElement {
    @NotNull
    List<CMakeCmd> getCmdList();

    @NotNull
    List<CMakeCond> getCondList();

    @NotNull
    List<CMakeFunDef> getFunDefList();

    @NotNull
    List<CMakeLoop> getLoopList();

    @NotNull
    List<CMakeMacroDef> getMacroDefList();
}
