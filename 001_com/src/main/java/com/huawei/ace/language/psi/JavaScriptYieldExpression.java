/*
 * Yield expression whose operand is optional, so getExpression may return null.
 */
package com.huawei.ace.language.psi;

import org.jetbrains.annotations.Nullable;

public interface JavaScriptYieldExpression extends JavaScriptExpression {

    @Nullable
    JavaScriptExpression getExpression();
}
