/*
 * Non-null assertion expression wrapping one operand declared non-null.
 */
package com.huawei.ace.language.psi;

import org.jetbrains.annotations.NotNull;

public interface JavaScriptTypeNotNullExpression extends JavaScriptExpression {

    @NotNull
    JavaScriptExpression getExpression();
}
