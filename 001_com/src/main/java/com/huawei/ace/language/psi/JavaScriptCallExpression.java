package com.huawei.ace.language.psi;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface JavaScriptCallExpression extends JavaScriptExpression {

  @NotNull
  JavaScriptExpression getExpression();

  @Nullable
  JavaScriptTypeArguments getTypeArguments();
}
