/*
 * Declares one member initializer: a required target, with arguments as a never-null expression
 * list or an optional braced list.
 */
package com.huawei.ideacpp.psi;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface CPPMemInitializer extends CPPPsiElement {

  @Nullable
  CPPBracedInitList getBracedInitList();

  @NotNull
  List<CPPExpression> getExpressionList();

  @NotNull
  CPPMemInitializerTarget getMemInitializerTarget();
}
