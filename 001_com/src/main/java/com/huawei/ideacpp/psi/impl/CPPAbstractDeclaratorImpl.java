/*
 * Exposes a parsed abstract declarator node as a PSI element whose accessors each look up one
 * optional kind of child. Every getter calls PsiTreeUtil.getChildOfType, so it checks only
 * immediate children, returns the first match in source order and gives null when none exists.
 * Nothing is cached, so each call rescans the wrapped node's children.
 */
package com.huawei.ideacpp.psi.impl;

import com.huawei.ideacpp.psi.CPPAbstractDeclarator;
import com.huawei.ideacpp.psi.CPPDirectAbstractDeclarator;
import com.huawei.ideacpp.psi.CPPNonPointerAbstractPackDeclarator;
import com.huawei.ideacpp.psi.CPPPointerAbstractDeclarator;
import com.huawei.ideacpp.psi.CPPPointerAbstractPackDeclarator;
import com.huawei.ideacpp.psi.CPPTrailingReturnType;
import com.intellij.extapi.psi.ASTWrapperPsiElement;
import com.intellij.lang.ASTNode;
import com.intellij.psi.util.PsiTreeUtil;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class CPPAbstractDeclaratorImpl extends ASTWrapperPsiElement implements CPPAbstractDeclarator {

  public CPPAbstractDeclaratorImpl(@NotNull ASTNode node) {
    super(node);
  }

  @Override
  @Nullable
  public CPPDirectAbstractDeclarator getDirectAbstractDeclarator() {
    // Grandchildren are not searched: a direct abstract declarator nested inside a pointer
    // abstract declarator child is not returned here.
    return PsiTreeUtil.getChildOfType(this, CPPDirectAbstractDeclarator.class);
  }

  @Override
  @Nullable
  public CPPNonPointerAbstractPackDeclarator getNonPointerAbstractPackDeclarator() {
    return PsiTreeUtil.getChildOfType(this, CPPNonPointerAbstractPackDeclarator.class);
  }

  @Override
  @Nullable
  public CPPPointerAbstractDeclarator getPointerAbstractDeclarator() {
    return PsiTreeUtil.getChildOfType(this, CPPPointerAbstractDeclarator.class);
  }

  @Override
  @Nullable
  public CPPPointerAbstractPackDeclarator getPointerAbstractPackDeclarator() {
    return PsiTreeUtil.getChildOfType(this, CPPPointerAbstractPackDeclarator.class);
  }

  @Override
  @Nullable
  public CPPTrailingReturnType getTrailingReturnType() {
    return PsiTreeUtil.getChildOfType(this, CPPTrailingReturnType.class);
  }

}
