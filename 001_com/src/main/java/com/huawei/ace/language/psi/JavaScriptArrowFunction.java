/*
 * PSI of an arrow function, a named element whose parameters, generic type parameters, type
 * annotation, type predicate and body parts are each read through a nullable getter.
 */
package com.huawei.ace.language.psi;

import org.jetbrains.annotations.Nullable;

public interface JavaScriptArrowFunction extends JavaScriptNamedElement {

  /**
   * Parameters may come from this arrow parameter list or from getParameterList, and either can be
   * null.
   */
  @Nullable
  JavaScriptArrowParameterList getArrowParameterList();

  @Nullable
  JavaScriptAssignExpression getAssignExpression();

  @Nullable
  JavaScriptBlockStatement getBlockStatement();

  @Nullable
  JavaScriptGenericTypeParameters getGenericTypeParameters();

  @Nullable
  JavaScriptParameterList getParameterList();

  @Nullable
  JavaScriptTypeAnnotation getTypeAnnotation();

  @Nullable
  JavaScriptTypePredict getTypePredict();
}
