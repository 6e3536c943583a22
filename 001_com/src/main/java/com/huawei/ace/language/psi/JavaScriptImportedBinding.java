/*
 * Stub-based named binding whose identifier name may still be null, so name lookups through it
 * must check.
 */
package com.huawei.ace.language.psi;

import com.huawei.ace.language.psi.stub.JavaScriptImportedBindingStub;
import com.intellij.psi.StubBasedPsiElement;
import org.jetbrains.annotations.Nullable;

public interface JavaScriptImportedBinding extends JavaScriptNamedElement, StubBasedPsiElement<JavaScriptImportedBindingStub> {

  @Nullable
  JavaScriptIdentifierName getIdentifierName();
}
