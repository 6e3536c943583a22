/*
 * Wrapper around a type argument list declared non-null, reached from JavaScriptReferenceType.
 */
package com.huawei.ace.language.psi;

import org.jetbrains.annotations.NotNull;

public interface JavaScriptTypeArguments extends JavaScriptPsiElement {

    @NotNull
    JavaScriptTypeArgumentList getTypeArgumentList();
}
