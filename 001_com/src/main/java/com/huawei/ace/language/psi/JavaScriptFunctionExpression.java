/*
 * Stub-based named function expression: the body block is declared never null, while the name,
 * parameters, type parameters, type annotation and type predicate may each be null, the reverse of
 * JavaScriptFunctionDeclaration, where the name is required and the body optional.
 */
package com.huawei.ace.language.psi;

import com.huawei.ace.language.psi.stub.JavaScriptFunctionExpressionStub;
import com.intellij.psi.StubBasedPsiElement;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface JavaScriptFunctionExpression extends JavaScriptExpression, JavaScriptNamedElement, StubBasedPsiElement<JavaScriptFunctionExpressionStub> {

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
