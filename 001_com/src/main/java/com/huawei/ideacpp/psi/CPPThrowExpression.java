/*
 * Marks a throw expression and declares no members.
 */
package com.huawei.ideacpp.psi;

public interface CPPThrowExpression extends CPPExpression {
}
