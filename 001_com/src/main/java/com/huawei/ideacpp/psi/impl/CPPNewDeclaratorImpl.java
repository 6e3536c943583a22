/*
 * Gives a new-declarator node typed access to its abstract declarator child.
 */
package com.huawei.ideacpp.psi.impl;

import com.huawei.ideacpp.psi.CPPAbstractDeclarator;
import com.huawei.ideacpp.psi.CPPNewDeclarator;
import com.intellij.extapi.psi.ASTWrapperPsiElement;
import com.intellij.lang.ASTNode;
import com.intellij.psi.util.PsiTreeUtil;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class CPPNewDeclaratorImpl extends ASTWrapperPsiElement implements CPPNewDeclarator {

  public CPPNewDeclaratorImpl(@NotNull ASTNode node) {
    super(node);
  }

  @Override
  @Nullable
  public CPPAbstractDeclarator getAbstractDeclarator() {
    // Returns the first CPPAbstractDeclarator direct child, or null when there is none; deeper
    // declarators must be reached from that child.
    return PsiTreeUtil.getChildOfType(this, CPPAbstractDeclarator.class);
  }

}
