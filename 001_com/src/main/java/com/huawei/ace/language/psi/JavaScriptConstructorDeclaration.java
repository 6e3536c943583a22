/*
 * A named constructor node that also acts as a function, can be backed by its own stub type, and
 * can be navigated to. Its body block, generic parameters and parameter list are all nullable, so
 * code walking it must handle each one being absent.
 */
package com.huawei.ace.language.psi;

import com.huawei.ace.language.psi.query.JavaScriptFunction;
import com.huawei.ace.language.psi.stub.JavaScriptConstructorDeclarationStub;
import com.intellij.psi.NavigatablePsiElement;
import com.intellij.psi.PsiNamedElement;
import com.intellij.psi.StubBasedPsiElement;

import org.jetbrains.annotations.Nullable;

public interface JavaScriptConstructorDeclaration extends PsiNamedElement, JavaScriptNamedElement, JavaScriptFunction, StubBasedPsiElement<JavaScriptConstructorDeclarationStub>, NavigatablePsiElement {

  /**
   * Returns null when the node has no block statement child.
   */
  @Nullable
  JavaScriptBlockStatement getBlockStatement();

  @Nullable
  JavaScriptGenericTypeParameters getGenericTypeParameters();

  @Nullable
  JavaScriptParameterList getParameterList();

}
