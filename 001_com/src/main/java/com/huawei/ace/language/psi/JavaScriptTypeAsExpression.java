/*
 * Expression that pairs an operand with a target type; both getters are declared non-null.
 */
package com.huawei.ace.language.psi;

import org.jetbrains.annotations.NotNull;

public interface JavaScriptTypeAsExpression extends JavaScriptExpression {

    @NotNull
    JavaScriptExpression getExpression();

    @NotNull
    JavaScriptType getType();
}
