/*
 * Assertion expression whose type is non-null but whose operand getter may return null.
 */
package com.huawei.ace.language.psi;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface JavaScriptTypeAssertExpression extends JavaScriptExpression {

    @Nullable
    JavaScriptExpression getExpression();

    @NotNull
    JavaScriptType getType();
}
