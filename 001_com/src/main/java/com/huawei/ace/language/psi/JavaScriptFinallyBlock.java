/*
 * Block node whose single body statement is declared never null.
 */
package com.huawei.ace.language.psi;

import org.jetbrains.annotations.NotNull;

public interface JavaScriptFinallyBlock extends JavaScriptPsiElement {

  @NotNull
  JavaScriptBlockStatement getBlockStatement();
}
