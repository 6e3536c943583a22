/*
 * Models an alignment specifier that exposes an optional expression child and an optional type id
 * child, each found by its own lookup.
 */
package com.huawei.ideacpp.psi.impl;

import com.huawei.ideacpp.psi.CPPAlignmentSpecifier;
import com.huawei.ideacpp.psi.CPPExpression;
import com.huawei.ideacpp.psi.CPPTypeId;
import com.intellij.extapi.psi.ASTWrapperPsiElement;
import com.intellij.lang.ASTNode;
import com.intellij.psi.util.PsiTreeUtil;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class CPPAlignmentSpecifierImpl extends ASTWrapperPsiElement implements CPPAlignmentSpecifier {

  public CPPAlignmentSpecifierImpl(@NotNull ASTNode node) {
    super(node);
  }

  @Override
  @Nullable
  public CPPExpression getExpression() {
    // The two lookups are independent and both may return null, so callers check each result to
    // see which form is present.
    return PsiTreeUtil.getChildOfType(this, CPPExpression.class);
  }

  @Override
  @Nullable
  public CPPTypeId getTypeId() {
    return PsiTreeUtil.getChildOfType(this, CPPTypeId.class);
  }

}
