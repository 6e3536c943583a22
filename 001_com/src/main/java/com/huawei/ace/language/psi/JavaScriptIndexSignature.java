/*
 * Stub-based named index signature: the identifier name and the type are both declared never null,
 * while the separate type annotation may be null.
 */
package com.huawei.ace.language.psi;

import com.huawei.ace.language.psi.stub.JavaScriptIndexSignatureStub;
import com.intellij.psi.StubBasedPsiElement;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface JavaScriptIndexSignature extends JavaScriptNamedElement, StubBasedPsiElement<JavaScriptIndexSignatureStub> {

  @NotNull
  JavaScriptIdentifierName getIdentifierName();

  @NotNull
  JavaScriptType getType();

  @Nullable
  JavaScriptTypeAnnotation getTypeAnnotation();
}
