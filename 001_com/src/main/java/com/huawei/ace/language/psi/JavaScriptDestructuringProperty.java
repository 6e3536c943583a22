/*
 * A property in an object destructuring pattern; its expression is always present, while its key
 * may be null.
 */
package com.huawei.ace.language.psi;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface JavaScriptDestructuringProperty extends JavaScriptPsiElement {

  @NotNull
  JavaScriptExpression getExpression();

  @Nullable
  JavaScriptKey getKey();

}
