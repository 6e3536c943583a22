/*
 * Marks a noexcept expression and adds nothing beyond CPPExpression.
 */
package com.huawei.ideacpp.psi;

public interface CPPNoexceptExpression extends CPPExpression {
}
