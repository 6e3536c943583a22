/*
 * PSI of an async method, a named, navigatable and stub-based element backed by
 * JavaScriptAsyncMethodStub.
 */
package com.huawei.ace.language.psi;

import com.huawei.ace.language.psi.stub.JavaScriptAsyncMethodStub;
import com.intellij.psi.NavigatablePsiElement;
import com.intellij.psi.PsiNamedElement;
import com.intellij.psi.StubBasedPsiElement;
import org.jetbrains.annotations.Nullable;

public interface JavaScriptAsyncMethod extends PsiNamedElement, JavaScriptNamedElement, NavigatablePsiElement, StubBasedPsiElement<JavaScriptAsyncMethodStub> {

  /**
   * All ten getters are nullable, so callers must check each one for null; the name-like parts
   * come through the computed property name, identifier name, numeric literal and string literal
   * getters.
   */
  @Nullable
  JavaScriptBlockStatement getBlockStatement();

  @Nullable
  JavaScriptComputedPropertyName getComputedPropertyName();

  @Nullable
  JavaScriptExpression getExpression();

  @Nullable
  JavaScriptGenericTypeParameters getGenericTypeParameters();

  @Nullable
  JavaScriptIdentifierName getIdentifierName();

  @Nullable
  JavaScriptParameterList getParameterList();

  @Nullable
  JavaScriptTypeAnnotation getTypeAnnotation();

  @Nullable
  JavaScriptTypePredict getTypePredict();

  @Nullable
  JavaScriptNumericLiteral getNumericLiteral();

  @Nullable
  JavaScriptStringLiteral getStringLiteral();
}
