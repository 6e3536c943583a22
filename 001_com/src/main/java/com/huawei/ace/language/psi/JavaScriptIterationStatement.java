/*
 * Loop statement node; each of the three getters returns null when that loop form is not among its
 * children.
 */
package com.huawei.ace.language.psi;

import org.jetbrains.annotations.Nullable;

public interface JavaScriptIterationStatement extends JavaScriptPsiElement {

  @Nullable
  JavaScriptDoWhileStatement getDoWhileStatement();

  @Nullable
  JavaScriptForStatement getForStatement();

  @Nullable
  JavaScriptWhileStatement getWhileStatement();

}
