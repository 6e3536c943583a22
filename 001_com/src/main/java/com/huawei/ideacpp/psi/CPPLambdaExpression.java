/*
 * Declares a lambda expression with a required body, an optional capture and an optional
 * declarator. It is also a Scope, a FunctionishDefinition and a Declarator.
 */
package com.huawei.ideacpp.psi;

import com.huawei.ideacpp.psi.query.Declarator;
import com.huawei.ideacpp.psi.query.FunctionishDefinition;
import com.huawei.ideacpp.psi.symbol.Scope;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface CPPLambdaExpression extends CPPExpression, Scope, FunctionishDefinition, Declarator {

  @NotNull
  CPPCompoundStatement getCompoundStatement();

  @Nullable
  CPPLambdaCapture getLambdaCapture();

  @Nullable
  CPPLambdaDeclarator getLambdaDeclarator();
}
