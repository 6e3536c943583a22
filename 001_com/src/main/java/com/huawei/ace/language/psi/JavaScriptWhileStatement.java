/*
 * While loop node with one nullable getter for each statement kind the loop body can take, among
 * them block, if, try, return, throw and variable statements. Callers find the body by checking
 * which getter returns non-null. The node extends JavaScriptPsiElement directly rather than
 * JavaScriptStatement.
 */
package com.huawei.ace.language.psi;

import org.jetbrains.annotations.Nullable;

public interface JavaScriptWhileStatement extends JavaScriptPsiElement {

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

    /**
     * The one expression-typed getter among the statement getters; it too may return null.
     */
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

    @Nullable
    JavaScriptWithStatement getWithStatement();
}
