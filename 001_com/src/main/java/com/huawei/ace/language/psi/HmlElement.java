package com.huawei.ace.language.psi;

import com.intellij.psi.PsiElement;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * PSI of the ELEMENT node of the HML grammar.
 */
public interface HmlElement extends PsiElement {
    @Nullable
    HmlStartTag getStartTag();

    @NotNull
    List<HmlElement> getElementList();

    @Nullable
    HmlEndTag getEndTag();
}
