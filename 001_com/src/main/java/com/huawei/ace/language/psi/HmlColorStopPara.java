package com.huawei.ace.language.psi;

import com.intellij.psi.PsiElement;


import org.jetbrains.annotations.Nullable;

/**
 * PSI of the COLOR_STOP_PARA node of the HML grammar.
 */
public interface HmlColorStopPara extends PsiElement {
    @Nullable
    HmlFunction getFunction();

    @Nullable
    HmlNumberItem getNumberItem();
}
