/*
 * Element whose argument list and identifier name are each optional and may come back null.
 */
package com.huawei.ace.language.psi;

import org.jetbrains.annotations.Nullable;

public interface JavaScriptCallChain extends JavaScriptPsiElement {

  @Nullable
  JavaScriptArgumentList getArgumentList();

  @Nullable
  JavaScriptIdentifierName getIdentifierName();
}
