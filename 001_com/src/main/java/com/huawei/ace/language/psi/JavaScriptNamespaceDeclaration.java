/*
 * Stub-backed namespace declaration with an optional identifier path and an optional body. Its
 * elements are reached through getNamespaceBody and then getNamespaceElementList.
 */
package com.huawei.ace.language.psi;

import com.huawei.ace.language.psi.stub.JavaScriptNamespaceDeclarationStub;
import com.intellij.psi.StubBasedPsiElement;

import org.jetbrains.annotations.Nullable;

public interface JavaScriptNamespaceDeclaration extends JavaScriptNamedElement, StubBasedPsiElement<JavaScriptNamespaceDeclarationStub> {

  @Nullable
  JavaScriptIdentifierPath getIdentifierPath();

  @Nullable
  JavaScriptNamespaceBody getNamespaceBody();

}
