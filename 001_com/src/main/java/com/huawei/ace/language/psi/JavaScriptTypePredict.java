/*
 * Type predicate node that names a non-null identifier, with a type that may be null.
 */
package com.huawei.ace.language.psi;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface JavaScriptTypePredict extends JavaScriptPsiElement {

    @NotNull
    JavaScriptIdentifierName getIdentifierName();

    @Nullable
    JavaScriptType getType();
}
