/*
 * Holds the declarations of one variable statement in a list declared non-null.
 */
package com.huawei.ace.language.psi;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public interface JavaScriptVariableDeclarationList extends JavaScriptPsiElement {

    @NotNull
    List<JavaScriptVariableDeclaration> getVariableDeclarationList();
}
