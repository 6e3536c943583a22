/*
 * Tree element for a pointer declarator that pairs a required pointer operator with an optional
 * direct declarator or a nested pointer declarator. Every accessor looks only at direct children
 * and picks the first of its type, so repeated pointer levels form a chain walked one element at a
 * time.
 */
package com.huawei.ideacpp.psi.impl;

import com.huawei.ideacpp.psi.CPPDirectDeclarator;
import com.huawei.ideacpp.psi.CPPPointerDeclarator;
import com.huawei.ideacpp.psi.CPPPointerOperator;
import com.intellij.extapi.psi.ASTWrapperPsiElement;
import com.intellij.lang.ASTNode;
import com.intellij.psi.util.PsiTreeUtil;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class CPPPointerDeclaratorImpl extends ASTWrapperPsiElement implements CPPPointerDeclarator {

  public CPPPointerDeclaratorImpl(@NotNull ASTNode node) {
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
    // Returns a child of the same type, not this element; deeper levels need another call on the
    // result.
    return PsiTreeUtil.getChildOfType(this, CPPPointerDeclarator.class);
  }

  @Override
  @NotNull
  public CPPPointerOperator getPointerOperator() {
    // Backs the @NotNull contract through notNullChild rather than returning a default.
    return notNullChild(PsiTreeUtil.getChildOfType(this, CPPPointerOperator.class));
  }

}
