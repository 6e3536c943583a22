/*
 * Stub-based named expression with the same accessors as JavaScriptFunctionExpression: its body
 * block is declared never null, whereas the name, parameters, type parameters, type annotation and
 * type predicate may each be null and need checking.
 */
package com.huawei.ace.language.psi;

import com.huawei.ace.language.psi.stub.JavaScriptFunctionXExpressionStub;
import com.intellij.psi.StubBasedPsiElement;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface JavaScriptFunctionXExpression extends JavaScriptExpression, JavaScriptNamedElement, StubBasedPsiElement<JavaScriptFunctionXExpressionStub> {

  @NotNull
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
