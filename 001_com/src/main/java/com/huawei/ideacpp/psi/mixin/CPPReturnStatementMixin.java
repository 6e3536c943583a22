/*
 * Computes the type of a return statement from what it returns: an expression gives its own type,
 * a braced init list gives null, and a bare return gives the built-in void type.
 */
package com.huawei.ideacpp.psi.mixin;

import com.huawei.ideacpp.psi.CPPBracedInitList;
import com.huawei.ideacpp.psi.CPPExpression;
import com.huawei.ideacpp.psi.CPPReturnStatement;
import com.huawei.ideacpp.psi.type.BuiltinType;
import com.huawei.ideacpp.psi.type.CPPType;
import com.intellij.extapi.psi.ASTWrapperPsiElement;
import com.intellij.lang.ASTNode;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class CPPReturnStatementMixin extends ASTWrapperPsiElement implements CPPReturnStatement {

  public CPPReturnStatementMixin(@NotNull final ASTNode node) {
    super(node);
  }

  @Override
  @Nullable
  public CPPType getType() {
    final CPPExpression expression = getExpression();
    // The expression is checked before the braced list, so its type wins if both are present.
    if (expression != null) {
      return expression.getType();
    }

    final CPPBracedInitList bracedInitList = getBracedInitList();
    if (bracedInitList != null) {
      return null;
    }
    return BuiltinType.VOID;
  }
}
