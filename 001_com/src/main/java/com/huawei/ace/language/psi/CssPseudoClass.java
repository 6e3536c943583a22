/*
 * Gives access to the selector list of a pseudo-class tree node, or null when the node holds none.
 */
package com.huawei.ace.language.psi;

import com.intellij.psi.PsiElement;

import org.jetbrains.annotations.Nullable;

public interface CssPseudoClass extends PsiElement {

    @Nullable
    CssSelectorList getSelectorList();
}
