/*
 * Marks an expression type that declares no members of its own.
 */
package com.huawei.ideacpp.psi;

public interface CPPParseTemplateConstant extends CPPExpression {
}
