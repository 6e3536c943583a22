/*
 * Expression node whose target type comes from one of three optional getters, builtin, named or
 * decltype, each of which is nullable.
 */
package com.huawei.ideacpp.psi;

import org.jetbrains.annotations.Nullable;

public interface CPPFunctionalConversionExpression extends CPPExpression {

  @Nullable
  CPPBuiltinType getBuiltinType();

  @Nullable
  CPPNamedType getNamedType();

  @Nullable
  CPPDecltypeSpecifier getDecltypeSpecifier();
}
