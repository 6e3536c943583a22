/*
 * Gives access to the number-item children of a media-feature tree node, as a list annotated never
 * to be null.
 */
package com.huawei.ace.language.psi;

import com.intellij.psi.PsiElement;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public interface CssMediaFeature extends PsiElement {

    @NotNull
    List<CssNumberItem> getNumberItemList();
}
