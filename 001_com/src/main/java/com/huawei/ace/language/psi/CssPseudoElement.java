/*
 * Gives access to the selector list of a pseudo-element tree node, or null when the node holds
 * none.
 */
package com.huawei.ace.language.psi;

import com.intellij.psi.PsiElement;

import org.jetbrains.annotations.Nullable;

public interface CssPseudoElement extends PsiElement {

    @Nullable
    CssSelectorList getSelectorList();
}
