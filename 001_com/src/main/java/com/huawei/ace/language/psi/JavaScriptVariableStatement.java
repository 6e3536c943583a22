/*
 * Variable statement node whose declaration list is declared non-null; the individual declarations
 * sit inside JavaScriptVariableDeclarationList.
 */
package com.huawei.ace.language.psi;

import com.huawei.ace.language.psi.query.JavaScriptStatement;

import org.jetbrains.annotations.NotNull;

public interface JavaScriptVariableStatement extends JavaScriptStatement {

    @NotNull
    JavaScriptVariableDeclarationList getVariableDeclarationList();
}
