/*
 * Marks a this expression and declares no members.
 */
package com.huawei.ideacpp.psi;

public interface CPPThisExpression extends CPPExpression {
}
