/*
 * Annotation node holding one type, which may be missing, so the getter can return null.
 */
package com.huawei.ace.language.psi;

import org.jetbrains.annotations.Nullable;

public interface JavaScriptTypeAnnotation extends JavaScriptPsiElement {

    @Nullable
    JavaScriptType getType();
}
