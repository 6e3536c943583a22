/*
 * Optional expression node. Its argument list, identifier name and type arguments are each
 * nullable, while its operand expressions come as a list that may be empty.
 */
package com.huawei.ace.language.psi;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface JavaScriptOptionalExpression extends JavaScriptExpression {

  @Nullable
  JavaScriptArgumentList getArgumentList();

  @Nullable
  JavaScriptIdentifierName getIdentifierName();

  @Nullable
  JavaScriptTypeArguments getTypeArguments();

  @NotNull
  List<JavaScriptExpression> getExpressionList();

}
