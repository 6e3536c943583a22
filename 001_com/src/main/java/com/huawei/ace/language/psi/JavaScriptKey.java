/*
 * Stub-backed, named property key node. A key may be a computed name, a plain expression or an
 * identifier, so each getter may return null.
 */
package com.huawei.ace.language.psi;

import com.huawei.ace.language.psi.stub.JavaScriptKeyStub;
import com.intellij.psi.StubBasedPsiElement;

import org.jetbrains.annotations.Nullable;

public interface JavaScriptKey extends JavaScriptNamedElement, StubBasedPsiElement<JavaScriptKeyStub> {

  @Nullable
  JavaScriptComputedPropertyName getComputedPropertyName();

  @Nullable
  JavaScriptExpression getExpression();

  @Nullable
  JavaScriptIdentifierName getIdentifierName();

}
