/*
 * PSI view of a while-loop body that sorts its children into separate lists of commands,
 * conditionals, function definitions, loops and macro definitions, each declared non-null.
 */
package com.huawei.ideacmake.psi;

import com.intellij.psi.PsiElement;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public interface CMakeWhilebody extends PsiElement {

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
