/*
 * Marks a pointer literal expression and declares no members of its own.
 */
package com.huawei.ideacpp.psi;

public interface CPPPointerLiteral extends CPPExpression {
}
