/*
 * Node for a require form whose string literal child is declared non-null.
 */
package com.huawei.ace.language.psi;

import org.jetbrains.annotations.NotNull;

public interface JavaScriptRequire extends JavaScriptPsiElement {

    @NotNull
    JavaScriptStringLiteral getStringLiteral();
}
