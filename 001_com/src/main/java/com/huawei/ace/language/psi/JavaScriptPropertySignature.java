/*
 * Stub-backed property signature node. Its name comes from a computed property name, an expression
 * or an identifier, and its type annotation may also be absent.
 */
package com.huawei.ace.language.psi;

import com.huawei.ace.language.psi.stub.JavaScriptPropertySignatureStub;
import com.intellij.psi.StubBasedPsiElement;

import org.jetbrains.annotations.Nullable;

public interface JavaScriptPropertySignature extends JavaScriptNamedElement, StubBasedPsiElement<JavaScriptPropertySignatureStub> {

  @Nullable
  JavaScriptComputedPropertyName getComputedPropertyName();

  @Nullable
  JavaScriptExpression getExpression();

  @Nullable
  JavaScriptIdentifierName getIdentifierName();

  @Nullable
  JavaScriptTypeAnnotation getTypeAnnotation();

}
