/*
 * Type node whose type parameters, parameter list, inner type and type predicate may each be null.
 */
package com.huawei.ace.language.psi;

import org.jetbrains.annotations.Nullable;

public interface JavaScriptFunctionType extends JavaScriptType {

  @Nullable
  JavaScriptGenericTypeParameters getGenericTypeParameters();

  @Nullable
  JavaScriptParameterList getParameterList();

  @Nullable
  JavaScriptType getType();

  @Nullable
  JavaScriptTypePredict getTypePredict();
}
