/*
 * PSI of an array binding pattern with an optional element list.
 */
package com.huawei.ace.language.psi;

import org.jetbrains.annotations.Nullable;

public interface JavaScriptArrayBindingPattern extends JavaScriptPsiElement {

  @Nullable
  JavaScriptBindingElementList getBindingElementList();
}
