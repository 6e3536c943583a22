/*
 * PSI of an array literal expression with an optional element list.
 */
package com.huawei.ace.language.psi;

import org.jetbrains.annotations.Nullable;

public interface JavaScriptArrayLiteral extends JavaScriptExpression {

  @Nullable
  JavaScriptElementList getElementList();
}
