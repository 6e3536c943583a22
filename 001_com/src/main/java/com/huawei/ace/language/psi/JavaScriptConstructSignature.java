/*
 * A construct signature node whose generic parameters, parameters, type annotation and type
 * predicate may each be absent, so callers must null-check every accessor.
 */
package com.huawei.ace.language.psi;

import org.jetbrains.annotations.Nullable;

public interface JavaScriptConstructSignature extends JavaScriptPsiElement {

  @Nullable
  JavaScriptGenericTypeParameters getGenericTypeParameters();

  @Nullable
  JavaScriptParameterList getParameterList();

  @Nullable
  JavaScriptTypeAnnotation getTypeAnnotation();

  @Nullable
  JavaScriptTypePredict getTypePredict();

}
