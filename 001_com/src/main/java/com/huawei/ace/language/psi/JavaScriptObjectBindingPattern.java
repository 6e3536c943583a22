/*
 * Object binding pattern node; the property list and the rest property are each nullable, so
 * either may be missing.
 */
package com.huawei.ace.language.psi;

import org.jetbrains.annotations.Nullable;

public interface JavaScriptObjectBindingPattern extends JavaScriptPsiElement {

  @Nullable
  JavaScriptBindingPropertyList getBindingPropertyList();

  @Nullable
  JavaScriptBindingRestProperty getBindingRestProperty();

}
