/*
 * Expression node type adding nothing to CPPExpression.
 */
package com.huawei.ideacpp.psi;

public interface CPPDeleteExpression extends CPPExpression {
}
