/*
 * Describes a preprocessor directive as a named, stub-backed symbolic element. Its end-of-line
 * token and its raw directive text are plain PsiElements, and either of them may be absent.
 */
package com.huawei.ideacpp.psi;

import com.huawei.ideacpp.psi.query.PPDirective;
import com.huawei.ideacpp.psi.stub.CPPPPDirectiveStub;
import com.huawei.ideacpp.psi.symbol.CPPNamedElement;
import com.huawei.ideacpp.psi.symbol.SymbolicElement;
import com.intellij.psi.PsiElement;
import com.intellij.psi.StubBasedPsiElement;

import org.jetbrains.annotations.Nullable;

public interface CPPPpDirective extends CPPPsiElement, PPDirective, StubBasedPsiElement<CPPPPDirectiveStub>, SymbolicElement, CPPNamedElement {


  @Nullable
  PsiElement getPpEol();

  @Nullable
  PsiElement getPpText();

}
