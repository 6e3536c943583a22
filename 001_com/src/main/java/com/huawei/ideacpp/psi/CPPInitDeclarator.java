/*
 * Declares the PSI view of an init-declarator: a direct or pointer declarator, an initializer
 * given as an expression, braced list or initializer list, and macro arguments. It is a named,
 * navigable, stub-backed symbol that also counts as a simple declarator and as Functionish.
 */
package com.huawei.ideacpp.psi;

import com.huawei.ideacpp.psi.query.Functionish;
import com.huawei.ideacpp.psi.query.SimplishDeclarator;
import com.huawei.ideacpp.psi.stub.CPPInitDeclaratorStub;
import com.huawei.ideacpp.psi.symbol.CPPNamedElement;
import com.huawei.ideacpp.psi.symbol.SymbolicElement;
import com.intellij.psi.NavigatablePsiElement;
import com.intellij.psi.PsiNamedElement;
import com.intellij.psi.StubBasedPsiElement;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface CPPInitDeclarator extends CPPPsiElement,
        CPPNamedElement,
        PsiNamedElement,
        SymbolicElement,
        SimplishDeclarator,
        Functionish,
        StubBasedPsiElement<CPPInitDeclaratorStub>,
        NavigatablePsiElement {

  @Nullable
  CPPBracedInitList getBracedInitList();

  @Nullable
  CPPDirectDeclarator getDirectDeclarator();

  @Nullable
  CPPExpression getExpression();

  @Nullable
  CPPInitializerList getInitializerList();

  /**
   * Never null; the list is empty when there are no macro argument children.
   */
  @NotNull
  List<CPPMacroArgument> getMacroArgumentList();

  @Nullable
  CPPPointerDeclarator getPointerDeclarator();
}
