/*
 * Named primary expression node. It may be an arrow function, an async arrow function, a literal
 * or an identifier, and each getter returns null when that form is absent.
 */
package com.huawei.ace.language.psi;

import org.jetbrains.annotations.Nullable;

public interface JavaScriptPrimaryExpression extends JavaScriptExpression, JavaScriptNamedElement {

  @Nullable
  JavaScriptArrowFunction getArrowFunction();

  @Nullable
  JavaScriptAsyncArrowFunction getAsyncArrowFunction();

  @Nullable
  JavaScriptLiteral getLiteral();

  @Nullable
  JavaScriptIdentifierName getIdentifierName();

}
