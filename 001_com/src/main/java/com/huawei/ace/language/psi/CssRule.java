/*
 * Gives access to a rule node's children. The selector list is annotated never null, but the block
 * may be null, so code walking rules must check the block before using it.
 */
package com.huawei.ace.language.psi;

import com.intellij.psi.PsiElement;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface CssRule extends PsiElement {

    @Nullable
    CssBlock getBlock();

    @NotNull
    CssSelectorList getSelectorList();
}
