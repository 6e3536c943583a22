/*
 * Describes a declarator inside a struct as a named, stub-backed, navigable symbol that also
 * serves as a simplish declarator and a Functionish element. Every part is nullable, so a
 * declarator may carry any subset of these: an identifier, a direct or pointer declarator, an
 * initializer expression or braced list, attributes and an octal constant token.
 */
package com.huawei.ideacpp.psi;

import com.huawei.ideacpp.psi.query.Functionish;
import com.huawei.ideacpp.psi.query.SimplishDeclarator;
import com.huawei.ideacpp.psi.stub.CPPStructDeclaratorStub;
import com.huawei.ideacpp.psi.symbol.CPPNamedElement;
import com.huawei.ideacpp.psi.symbol.SymbolicElement;
import com.intellij.psi.NavigatablePsiElement;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiNamedElement;
import com.intellij.psi.StubBasedPsiElement;

import org.jetbrains.annotations.Nullable;

public interface CPPStructDeclarator extends CPPPsiElement, CPPNamedElement, PsiNamedElement, SymbolicElement, SimplishDeclarator, Functionish, StubBasedPsiElement<CPPStructDeclaratorStub>, NavigatablePsiElement {

  @Nullable
  CPPAttributeSpecifierSeq getAttributeSpecifierSeq();

  @Nullable
  CPPBracedInitList getBracedInitList();

  @Override
  @Nullable
  CPPDirectDeclarator getDirectDeclarator();

  @Nullable
  CPPExpression getExpression();

  @Nullable
  CPPIdentifier getIdentifier();

  @Override
  @Nullable
  CPPPointerDeclarator getPointerDeclarator();

  @Nullable
  PsiElement getOctalConstant();

}
