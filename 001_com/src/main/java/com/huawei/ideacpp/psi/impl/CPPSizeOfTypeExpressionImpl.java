/*
 * Gives a sizeof applied to a type access to its type name, which is treated as a required child
 * of the node.
 */
package com.huawei.ideacpp.psi.impl;

import com.huawei.ideacpp.psi.CPPSizeOfTypeExpression;
import com.huawei.ideacpp.psi.CPPTypeName;
import com.intellij.lang.ASTNode;
import com.intellij.psi.util.PsiTreeUtil;

import org.jetbrains.annotations.NotNull;

public class CPPSizeOfTypeExpressionImpl extends CPPExpressionImpl implements CPPSizeOfTypeExpression {

  public CPPSizeOfTypeExpressionImpl(@NotNull ASTNode node) {
    super(node);
  }

  @Override
  @NotNull
  public CPPTypeName getTypeName() {
    // notNullChild keeps this getter from returning null when the type-name child is absent.
    return notNullChild(PsiTreeUtil.getChildOfType(this, CPPTypeName.class));
  }

}
