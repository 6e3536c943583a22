/*
 * Declares an expression node with one added accessor, which returns its optional new clause.
 */
package com.huawei.ideacpp.psi;

import org.jetbrains.annotations.Nullable;

public interface CPPNewExpression extends CPPExpression {

  @Nullable
  CPPNewClause getNewClause();
}
