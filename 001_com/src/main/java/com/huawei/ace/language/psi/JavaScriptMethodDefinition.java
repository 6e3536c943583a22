/*
 * Stub-backed method definition node. Its name may come from an identifier, a computed property
 * name or an expression. Its body may be a block statement or a component function block, so every
 * getter may return null and callers must check before use.
 */
package com.huawei.ace.language.psi;

import com.huawei.ace.language.psi.query.JavaScriptMethod;
import com.huawei.ace.language.psi.stub.JavaScriptMethodDefinitionStub;
import com.intellij.psi.NavigatablePsiElement;
import com.intellij.psi.PsiNamedElement;
import com.intellij.psi.StubBasedPsiElement;

import org.jetbrains.annotations.Nullable;

/**
 * Also extends the query-side JavaScriptMethod type, so a definition can be passed wherever that
 * type is expected, with navigation and naming from the platform interfaces.
 */
public interface JavaScriptMethodDefinition extends PsiNamedElement, JavaScriptNamedElement, JavaScriptMethod, StubBasedPsiElement<JavaScriptMethodDefinitionStub>, NavigatablePsiElement {

  @Nullable
  JavaScriptAsyncMethod getAsyncMethod();

  @Nullable
  JavaScriptBlockStatement getBlockStatement();

  @Nullable
  JavaScriptComponentFunctionBlock getComponentFunctionBlock();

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

}
