package com.huawei.ace.language.psi;

import com.intellij.psi.PsiElement;

import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * PSI of the START_TAG node of the HML grammar.
 */
public interface HmlStartTag extends PsiElement {
    @NotNull
    List<HmlAttribute> getAttributeList();
}
