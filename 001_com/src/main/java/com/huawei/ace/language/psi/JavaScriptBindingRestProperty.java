/*
 * PSI of a binding rest property with an optional identifier.
 */
package com.huawei.ace.language.psi;

import org.jetbrains.annotations.Nullable;

public interface JavaScriptBindingRestProperty extends JavaScriptPsiElement {

  @Nullable
  JavaScriptBindingIdentifier getBindingIdentifier();
}
