/*
 * PSI of a binding pattern, which holds an optional array pattern and an optional object pattern.
 */
package com.huawei.ace.language.psi;

import org.jetbrains.annotations.Nullable;

public interface JavaScriptBindingPattern extends JavaScriptPsiElement {

  @Nullable
  JavaScriptArrayBindingPattern getArrayBindingPattern();

  @Nullable
  JavaScriptObjectBindingPattern getObjectBindingPattern();
}
