/*
 * A destructuring parameter whose parts are all optional: an accessibility modifier, an array or
 * object pattern, a type annotation and an assign expression. Each getter must therefore be
 * null-checked.
 */
package com.huawei.ace.language.psi;

import org.jetbrains.annotations.Nullable;

public interface JavaScriptDestructuringParameter extends JavaScriptPsiElement {

  @Nullable
  JavaScriptAccessibilityModifier getAccessibilityModifier();

  @Nullable
  JavaScriptAssignExpression getAssignExpression();

  @Nullable
  JavaScriptDestructuringArray getDestructuringArray();

  @Nullable
  JavaScriptDestructuringObject getDestructuringObject();

  @Nullable
  JavaScriptTypeAnnotation getTypeAnnotation();

}
