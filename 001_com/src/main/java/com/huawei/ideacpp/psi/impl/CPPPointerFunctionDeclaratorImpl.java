/*
 * Tree element for a pointer function declarator: a required pointer operator, then either a
 * direct function declarator or another pointer function declarator. Accessors inspect direct
 * children only and return the first match, or null for the optional parts, so each nested pointer
 * level is reached by calling again on the returned element.
 */
package com.huawei.ideacpp.psi.impl;

import com.huawei.ideacpp.psi.CPPDirectFunctionDeclarator;
import com.huawei.ideacpp.psi.CPPPointerFunctionDeclarator;
import com.huawei.ideacpp.psi.CPPPointerOperator;
import com.intellij.extapi.psi.ASTWrapperPsiElement;
import com.intellij.lang.ASTNode;
import com.intellij.psi.util.PsiTreeUtil;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class CPPPointerFunctionDeclaratorImpl extends ASTWrapperPsiElement implements CPPPointerFunctionDeclarator {

  public CPPPointerFunctionDeclaratorImpl(@NotNull ASTNode node) {
    super(node);
  }

  @Override
  @Nullable
  public CPPDirectFunctionDeclarator getDirectFunctionDeclarator() {
    return PsiTreeUtil.getChildOfType(this, CPPDirectFunctionDeclarator.class);
  }

  @Override
  @Nullable
  public CPPPointerFunctionDeclarator getPointerFunctionDeclarator() {
    // Only direct children are considered, so this yields the next nested level, never the element
    // itself, and null once the chain ends.
    return PsiTreeUtil.getChildOfType(this, CPPPointerFunctionDeclarator.class);
  }

  @Override
  @NotNull
  public CPPPointerOperator getPointerOperator() {
    // The operator child is required; notNullChild checks it to uphold the @NotNull annotation.
    return notNullChild(PsiTreeUtil.getChildOfType(this, CPPPointerOperator.class));
  }

}
