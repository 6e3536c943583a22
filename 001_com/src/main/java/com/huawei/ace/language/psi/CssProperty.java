/*
 * Gives access to the value list of a property tree node, which may be null when the node holds
 * none.
 */
package com.huawei.ace.language.psi;

import com.intellij.psi.PsiElement;

import org.jetbrains.annotations.Nullable;

public interface CssProperty extends PsiElement {

    @Nullable
    CssPropertyValueList getPropertyValueList();
}
