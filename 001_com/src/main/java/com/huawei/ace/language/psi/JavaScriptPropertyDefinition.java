/*
 * Object property definition node: an identifier, method definition, key-value pair or spread
 * expression, each returning null when that form is absent.
 */
package com.huawei.ace.language.psi;

import org.jetbrains.annotations.Nullable;

public interface JavaScriptPropertyDefinition extends JavaScriptPsiElement {

  @Nullable
  JavaScriptIdentifierName getIdentifierName();

  @Nullable
  JavaScriptMethodDefinition getMethodDefinition();

  @Nullable
  JavaScriptObjectKeyValue getObjectKeyValue();

  @Nullable
  JavaScriptSpreadExpression getSpreadExpression();

}
