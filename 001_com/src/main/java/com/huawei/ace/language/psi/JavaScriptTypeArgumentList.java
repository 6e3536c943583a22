/*
 * Holds type arguments in a list declared non-null.
 */
package com.huawei.ace.language.psi;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public interface JavaScriptTypeArgumentList extends JavaScriptPsiElement {

    @NotNull
    List<JavaScriptType> getTypeList();
}
