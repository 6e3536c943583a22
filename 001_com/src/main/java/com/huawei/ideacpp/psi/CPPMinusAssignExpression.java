/*
 * Expression node type with no members beyond CPPExpression.
 */
package com.huawei.ideacpp.psi;

public interface CPPMinusAssignExpression extends CPPExpression {
}
