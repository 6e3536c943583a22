/*
 * Throw statement node whose thrown expression is declared non-null, unlike the optional
 * expression of a return.
 */
package com.huawei.ace.language.psi;

import com.huawei.ace.language.psi.query.JavaScriptStatement;

import org.jetbrains.annotations.NotNull;

public interface JavaScriptThrowStatement extends JavaScriptStatement {

    @NotNull
    JavaScriptExpression getExpression();
}
