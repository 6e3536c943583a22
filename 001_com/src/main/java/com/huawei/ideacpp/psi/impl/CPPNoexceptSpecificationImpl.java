/*
 * Gives a noexcept specification typed access to its optional expression.
 */
package com.huawei.ideacpp.psi.impl;

import com.huawei.ideacpp.psi.CPPExpression;
import com.huawei.ideacpp.psi.CPPNoexceptSpecification;
import com.intellij.extapi.psi.ASTWrapperPsiElement;
import com.intellij.lang.ASTNode;
import com.intellij.psi.util.PsiTreeUtil;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class CPPNoexceptSpecificationImpl extends ASTWrapperPsiElement implements CPPNoexceptSpecification {

  public CPPNoexceptSpecificationImpl(@NotNull ASTNode node) {
    super(node);
  }

  @Override
  @Nullable
  public CPPExpression getExpression() {
    // Returns the first CPPExpression direct child, or null when the specification has no
    // expression child.
    return PsiTreeUtil.getChildOfType(this, CPPExpression.class);
  }

}
