/*
 * PSI of an async function expression that is also a named, stub-based element backed by
 * AsyncFunctionExpressionStub; every child getter is nullable, so callers must check each result
 * before use.
 */
package com.huawei.ace.language.psi;

import com.huawei.ace.language.psi.stub.AsyncFunctionExpressionStub;
import com.intellij.psi.StubBasedPsiElement;
import org.jetbrains.annotations.Nullable;

public interface JavaScriptAsyncFunctionExpression extends JavaScriptExpression, JavaScriptNamedElement, StubBasedPsiElement<AsyncFunctionExpressionStub> {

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
