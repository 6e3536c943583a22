/*
 * The child expression is declared never null while the type arguments may be null; further
 * methods come from JavaScriptCallExpressionCapability.
 */
package com.huawei.ace.language.psi;

import com.huawei.ace.language.psi.capability.JavaScriptCallExpressionCapability;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface JavaScriptCallExpression extends JavaScriptExpression, JavaScriptCallExpressionCapability {

  @NotNull
  JavaScriptExpression getExpression();

  @Nullable
  JavaScriptTypeArguments getTypeArguments();
}
