/*
 * Identifier node that is named, navigable and stub based, so it can be renamed, navigated to and
 * built from stubs; it declares no accessors of its own.
 */
package com.huawei.ace.language.psi;

import com.huawei.ace.language.psi.stub.JavaScriptIdentifierNameStub;
import com.intellij.psi.NavigatablePsiElement;
import com.intellij.psi.PsiNamedElement;
import com.intellij.psi.StubBasedPsiElement;

public interface JavaScriptIdentifierName extends PsiNamedElement, JavaScriptNamedElement, NavigatablePsiElement, StubBasedPsiElement<JavaScriptIdentifierNameStub> {
}
