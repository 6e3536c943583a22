/*
 * Expression wrapping a brace-initialized object, which is annotated never null.
 */
package com.huawei.ideacpp.psi;

import org.jetbrains.annotations.NotNull;

public interface CPPBraceInitedObjectExpression extends CPPExpression {

  @NotNull
  CPPBraceInitedObject getBraceInitedObject();
}
