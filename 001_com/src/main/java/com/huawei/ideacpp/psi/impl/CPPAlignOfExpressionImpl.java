/*
 * Models an alignment-query expression on the generic expression base and exposes the queried type
 * name as an optional direct child.
 */
package com.huawei.ideacpp.psi.impl;

import com.huawei.ideacpp.psi.CPPAlignOfExpression;
import com.huawei.ideacpp.psi.CPPTypeName;
import com.intellij.lang.ASTNode;
import com.intellij.psi.util.PsiTreeUtil;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class CPPAlignOfExpressionImpl extends CPPExpressionImpl implements CPPAlignOfExpression {

  public CPPAlignOfExpressionImpl(@NotNull ASTNode node) {
    super(node);
  }

  @Override
  @Nullable
  public CPPTypeName getTypeName() {
    // Yields null if the type name is missing or sits deeper than a direct child.
    return PsiTreeUtil.getChildOfType(this, CPPTypeName.class);
  }

}
