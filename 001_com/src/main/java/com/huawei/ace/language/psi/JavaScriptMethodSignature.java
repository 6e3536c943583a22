/*
 * Stub-backed method signature node. Its name source, generic parameters, parameter list, type
 * annotation and type predicate are each nullable. Unlike the method definition node, it has no
 * getter for a body.
 */
package com.huawei.ace.language.psi;

import com.huawei.ace.language.psi.stub.JavaScriptMethodSignatureStub;
import com.intellij.psi.StubBasedPsiElement;

import org.jetbrains.annotations.Nullable;

public interface JavaScriptMethodSignature extends JavaScriptNamedElement, StubBasedPsiElement<JavaScriptMethodSignatureStub> {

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
