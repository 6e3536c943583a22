/*
 * A constructor type node whose resulting type is always present, while its generic parameters and
 * parameter list may each be null.
 */
package com.huawei.ace.language.psi;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface JavaScriptConstructorType extends JavaScriptType {

  @Nullable
  JavaScriptGenericTypeParameters getGenericTypeParameters();

  @Nullable
  JavaScriptParameterList getParameterList();

  @NotNull
  JavaScriptType getType();

}
