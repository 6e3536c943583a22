package com.huawei.ideacpp.psi;

/**
 * An expression at the cast level of precedence.
 */
public interface CPPCastLevelExpression extends CPPExpression {
}
