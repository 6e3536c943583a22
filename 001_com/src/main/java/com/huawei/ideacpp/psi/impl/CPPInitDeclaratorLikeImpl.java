package com.huawei.ideacpp.psi.impl;

import com.huawei.ideacpp.psi.CPPDirectDeclarator;
import com.huawei.ideacpp.psi.CPPInitDeclaratorLike;
import com.huawei.ideacpp.psi.CPPPointerDeclarator;
import com.intellij.extapi.psi.ASTWrapperPsiElement;
import com.intellij.lang.ASTNode;
import com.intellij.psi.util.PsiTreeUtil;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Base of the declarator forms of an init-declarator; the nested declarator of a parenthesized
 * declarator is a direct child.
 */
public abstract class CPPInitDeclaratorLikeImpl extends ASTWrapperPsiElement implements CPPInitDeclaratorLike {

  public CPPInitDeclaratorLikeImpl(@NotNull ASTNode node) {
    super(node);
  }

  @Override
  @Nullable
  public CPPDirectDeclarator getDirectDeclarator() {
    return PsiTreeUtil.getChildOfType(this, CPPDirectDeclarator.class);
  }

  @Override
  @Nullable
  public CPPPointerDeclarator getPointerDeclarator() {
    return PsiTreeUtil.getChildOfType(this, CPPPointerDeclarator.class);
  }

}
