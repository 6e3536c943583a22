/*
 * A named enum declaration backed by its own stub type. Both its body and its identifier name may
 * be null, so callers must handle a declaration lacking either one.
 */
package com.huawei.ace.language.psi;

import com.huawei.ace.language.psi.stub.JavaScriptEnumDeclarationStub;
import com.intellij.psi.StubBasedPsiElement;

import org.jetbrains.annotations.Nullable;

public interface JavaScriptEnumDeclaration extends JavaScriptNamedElement, StubBasedPsiElement<JavaScriptEnumDeclarationStub> {

  @Nullable
  JavaScriptEnumBody getEnumBody();

  @Nullable
  JavaScriptIdentifierName getIdentifierName();

}
