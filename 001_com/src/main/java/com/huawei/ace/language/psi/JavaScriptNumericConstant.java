/*
 * Numeric constant node wrapping one numeric literal, declared never null.
 */
package com.huawei.ace.language.psi;

import org.jetbrains.annotations.NotNull;

public interface JavaScriptNumericConstant extends JavaScriptPsiElement {

  @NotNull
  JavaScriptNumericLiteral getNumericLiteral();

}
