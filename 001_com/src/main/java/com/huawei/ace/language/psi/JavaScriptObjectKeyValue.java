/*
 * Object key-value entry. The key is never null; the value may be an expression or a component
 * function block, and each is nullable.
 */
package com.huawei.ace.language.psi;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface JavaScriptObjectKeyValue extends JavaScriptPsiElement {

  @NotNull
  JavaScriptKey getKey();

  @Nullable
  JavaScriptComponentFunctionBlock getComponentFunctionBlock();

  @Nullable
  JavaScriptExpression getExpression();

}
