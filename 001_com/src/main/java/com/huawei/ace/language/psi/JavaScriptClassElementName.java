/*
 * Member name node offering computed, expression, identifier and private-identifier forms, each
 * nullable, so callers check which one is present.
 */
package com.huawei.ace.language.psi;

import org.jetbrains.annotations.Nullable;

public interface JavaScriptClassElementName extends JavaScriptPsiElement {

  @Nullable
  JavaScriptComputedPropertyName getComputedPropertyName();

  @Nullable
  JavaScriptExpression getExpression();

  @Nullable
  JavaScriptIdentifierName getIdentifierName();

  @Nullable
  JavaScriptPrivateIdentifier getPrivateIdentifier();
}
