/*
 * Wrapper whose single parameter-list child is declared never null.
 */
package com.huawei.ace.language.psi;

import org.jetbrains.annotations.NotNull;

public interface JavaScriptGenericTypeParameters extends JavaScriptPsiElement {

  @NotNull
  JavaScriptGenericTypeParameterList getGenericTypeParameterList();
}
