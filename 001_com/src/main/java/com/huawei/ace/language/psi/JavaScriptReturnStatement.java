/*
 * Return statement node whose returned expression is optional, so getExpression may return null.
 */
package com.huawei.ace.language.psi;

import com.huawei.ace.language.psi.query.JavaScriptStatement;

import org.jetbrains.annotations.Nullable;

public interface JavaScriptReturnStatement extends JavaScriptStatement {

    @Nullable
    JavaScriptExpression getExpression();
}
