/*
 * PSI of an async generator expression that is also a named, stub-based element backed by
 * AsyncGeneratorExpressionStub; every child getter is nullable, so callers must check each result
 * before use.
 */
package com.huawei.ace.language.psi;

import com.huawei.ace.language.psi.stub.AsyncGeneratorExpressionStub;
import com.intellij.psi.StubBasedPsiElement;
import org.jetbrains.annotations.Nullable;

public interface JavaScriptAsyncGeneratorExpression extends JavaScriptExpression, JavaScriptNamedElement, StubBasedPsiElement<AsyncGeneratorExpressionStub> {

  @Nullable
  JavaScriptBlockStatement getBlockStatement();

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
}
