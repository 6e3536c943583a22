/*
 * Declares a member access expression made of a required object expression and a required member
 * id.
 */
package com.huawei.ideacpp.psi;

import com.huawei.ideacpp.psi.query.Memberish;

import org.jetbrains.annotations.NotNull;

public interface CPPMemberExpression extends CPPExpression, Memberish {

  @NotNull
  CPPExpression getExpression();

  @NotNull
  CPPMemberId getMemberId();
}
