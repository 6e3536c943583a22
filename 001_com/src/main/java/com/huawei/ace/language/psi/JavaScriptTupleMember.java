/*
 * One tuple member: an optional name that may be null, and a type declared non-null.
 */
package com.huawei.ace.language.psi;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface JavaScriptTupleMember extends JavaScriptPsiElement {

    @Nullable
    JavaScriptIdentifierName getIdentifierName();

    @NotNull
    JavaScriptType getType();
}
