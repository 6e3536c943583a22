/*
 * Private identifier node wrapping one identifier name, which is never null.
 */
package com.huawei.ace.language.psi;

import org.jetbrains.annotations.NotNull;

public interface JavaScriptPrivateIdentifier extends JavaScriptPsiElement {

  @NotNull
  JavaScriptIdentifierName getIdentifierName();

}
