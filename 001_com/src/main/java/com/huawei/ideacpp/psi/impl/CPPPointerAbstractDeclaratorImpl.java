/*
 * Tree element for a pointer abstract declarator: a required pointer operator, plus an optional
 * direct abstract declarator or a further pointer abstract declarator nested beneath it. Each
 * accessor scans only this element's direct children and takes the first child of the requested
 * type, so a chain of pointer levels is walked by calling the accessors again on each result.
 */
package com.huawei.ideacpp.psi.impl;

import com.huawei.ideacpp.psi.CPPDirectAbstractDeclarator;
import com.huawei.ideacpp.psi.CPPPointerAbstractDeclarator;
import com.huawei.ideacpp.psi.CPPPointerOperator;
import com.intellij.extapi.psi.ASTWrapperPsiElement;
import com.intellij.lang.ASTNode;
import com.intellij.psi.util.PsiTreeUtil;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class CPPPointerAbstractDeclaratorImpl extends ASTWrapperPsiElement implements CPPPointerAbstractDeclarator {

  public CPPPointerAbstractDeclaratorImpl(@NotNull ASTNode node) {
    super(node);
  }

  @Override
  @Nullable
  public CPPDirectAbstractDeclarator getDirectAbstractDeclarator() {
    return PsiTreeUtil.getChildOfType(this, CPPDirectAbstractDeclarator.class);
  }

  @Override
  @Nullable
  public CPPPointerAbstractDeclarator getPointerAbstractDeclarator() {
    // Only children are searched, never the element itself, so this returns the next nested level
    // or null when the chain ends here.
    return PsiTreeUtil.getChildOfType(this, CPPPointerAbstractDeclarator.class);
  }

  @Override
  @NotNull
  public CPPPointerOperator getPointerOperator() {
    // The pointer operator is expected in every such declarator; notNullChild checks for it
    // instead of substituting a default.
    return notNullChild(PsiTreeUtil.getChildOfType(this, CPPPointerOperator.class));
  }

}
