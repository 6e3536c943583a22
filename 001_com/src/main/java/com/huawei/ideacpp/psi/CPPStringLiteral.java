/*
 * Marks a string literal expression and declares no members.
 */
package com.huawei.ideacpp.psi;

public interface CPPStringLiteral extends CPPExpression {
}
