package com.huawei.ace.language.psi;

import com.intellij.psi.PsiElement;

import org.jetbrains.annotations.Nullable;

/**
 * PSI of the ATTRIBUTE node of the HML grammar.
 */
public interface HmlAttribute extends PsiElement {
    @Nullable
    HmlAssignment getAssignment();
}
