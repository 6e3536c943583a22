/*
 * A shorthand destructuring property whose identifier name is always present, while its assign
 * expression may be null.
 */
package com.huawei.ace.language.psi;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface JavaScriptDestructuringShortProperty extends JavaScriptPsiElement {

  @Nullable
  JavaScriptAssignExpression getAssignExpression();

  @NotNull
  JavaScriptIdentifierName getIdentifierName();

}
