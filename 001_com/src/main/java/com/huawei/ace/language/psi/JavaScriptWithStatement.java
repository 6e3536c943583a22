/*
 * With statement node offering the same sixteen nullable getters as JavaScriptWhileStatement: one
 * expression, plus one for each statement kind its body may take. Unlike the while node, it
 * extends JavaScriptStatement, so it can be handled as a statement. Callers locate the body by
 * testing which getter is non-null.
 */
package com.huawei.ace.language.psi;

import com.huawei.ace.language.psi.query.JavaScriptStatement;

import org.jetbrains.annotations.Nullable;

public interface JavaScriptWithStatement extends JavaScriptStatement {

    @Nullable
    JavaScriptComponentStatement getComponentStatement();

    @Nullable
    JavaScriptBlockStatement getBlockStatement();

    @Nullable
    JavaScriptBreakStatement getBreakStatement();

    @Nullable
    JavaScriptBreakableStatement getBreakableStatement();

    @Nullable
    JavaScriptContinueStatement getContinueStatement();

    @Nullable
    JavaScriptDebuggerStatement getDebuggerStatement();

    @Nullable
    JavaScriptEmptyStatement getEmptyStatement();

    @Nullable
    JavaScriptExpression getExpression();

    @Nullable
    JavaScriptExpressionStatement getExpressionStatement();

    @Nullable
    JavaScriptIfStatement getIfStatement();

    @Nullable
    JavaScriptLabelledStatement getLabelledStatement();

    @Nullable
    JavaScriptReturnStatement getReturnStatement();

    @Nullable
    JavaScriptThrowStatement getThrowStatement();

    @Nullable
    JavaScriptTryStatement getTryStatement();

    @Nullable
    JavaScriptVariableStatement getVariableStatement();

    /**
     * Returns a nested with statement used as the body; like every getter here, it may return
     * null.
     */
    @Nullable
    JavaScriptWithStatement getWithStatement();
}
