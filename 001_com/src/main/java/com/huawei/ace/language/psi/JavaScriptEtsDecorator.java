/*
 * Stub-based named decorator node; its identifier name and its object literal may each be null and
 * need checking.
 */
package com.huawei.ace.language.psi;

import com.huawei.ace.language.psi.stub.JavaScriptEtsDecoratorStub;
import com.intellij.psi.StubBasedPsiElement;
import org.jetbrains.annotations.Nullable;

public interface JavaScriptEtsDecorator extends JavaScriptNamedElement, StubBasedPsiElement<JavaScriptEtsDecoratorStub> {

  @Nullable
  JavaScriptIdentifierName getIdentifierName();

  @Nullable
  JavaScriptObjectLiteral getObjectLiteral();
}
