/*
 * Switch node whose case block and expression getters may each return null.
 */
package com.huawei.ace.language.psi;

import org.jetbrains.annotations.Nullable;

public interface JavaScriptSwitchStatement extends JavaScriptPsiElement {

    @Nullable
    JavaScriptCaseBlock getCaseBlock();

    @Nullable
    JavaScriptExpression getExpression();
}
