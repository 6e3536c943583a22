/*
 * An entity name node with an identifier path and a require child, each of which may be null.
 */
package com.huawei.ace.language.psi;

import org.jetbrains.annotations.Nullable;

public interface JavaScriptEntityName extends JavaScriptPsiElement {

  @Nullable
  JavaScriptIdentifierPath getIdentifierPath();

  @Nullable
  JavaScriptRequire getRequire();

}
