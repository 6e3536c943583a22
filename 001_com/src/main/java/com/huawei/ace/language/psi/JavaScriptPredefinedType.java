/*
 * Predefined type node that may hold an expression or a numeric constant; each getter may return
 * null.
 */
package com.huawei.ace.language.psi;

import org.jetbrains.annotations.Nullable;

public interface JavaScriptPredefinedType extends JavaScriptType {

  @Nullable
  JavaScriptExpression getExpression();

  @Nullable
  JavaScriptNumericConstant getNumericConstant();

}
