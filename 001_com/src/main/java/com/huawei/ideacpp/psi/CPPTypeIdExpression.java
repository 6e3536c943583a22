/*
 * Marks a typeid expression and declares no members.
 */
package com.huawei.ideacpp.psi;

public interface CPPTypeIdExpression extends CPPExpression {
}
