/*
 * Named member expression; the member name may be null, while operand expressions come as a list
 * that may be empty.
 */
package com.huawei.ace.language.psi;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface JavaScriptMemberExpression extends JavaScriptExpression, JavaScriptNamedElement {

  @Nullable
  JavaScriptIdentifierName getIdentifierName();

  @NotNull
  List<JavaScriptExpression> getExpressionList();

}
