/*
 * Member node wrapping an index signature that is declared never null.
 */
package com.huawei.ace.language.psi;

import org.jetbrains.annotations.NotNull;

public interface JavaScriptIndexMemberDeclaration extends JavaScriptPsiElement {

  @NotNull
  JavaScriptIndexSignature getIndexSignature();
}
