/*
 * Models one case of an ambiguous cast expression that holds an identifier and an expression as
 * required direct children.
 */
package com.huawei.ideacpp.psi.impl;

import com.huawei.ideacpp.psi.CPPAmbiguousCastExpressionCallCase;
import com.huawei.ideacpp.psi.CPPExpression;
import com.huawei.ideacpp.psi.CPPIdentifier;
import com.intellij.extapi.psi.ASTWrapperPsiElement;
import com.intellij.lang.ASTNode;
import com.intellij.psi.util.PsiTreeUtil;

import org.jetbrains.annotations.NotNull;

public class CPPAmbiguousCastExpressionCallCaseImpl extends ASTWrapperPsiElement implements CPPAmbiguousCastExpressionCallCase {

  public CPPAmbiguousCastExpressionCallCaseImpl(@NotNull ASTNode node) {
    super(node);
  }

  @Override
  @NotNull
  public CPPExpression getExpression() {
    // notNullChild throws if the expression child is missing, so this getter never returns null.
    // The same holds for getIdentifier below.
    return notNullChild(PsiTreeUtil.getChildOfType(this, CPPExpression.class));
  }

  @Override
  @NotNull
  public CPPIdentifier getIdentifier() {
    return notNullChild(PsiTreeUtil.getChildOfType(this, CPPIdentifier.class));
  }

}
