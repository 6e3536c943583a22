package com.huawei.ace.language.psi;

import com.intellij.psi.PsiElement;


import java.util.List;


import org.jetbrains.annotations.NotNull;

/**
 * PSI of the TERM_LIST node of the HML grammar.
 */
public interface HmlTermList extends PsiElement {
    @NotNull
    List<HmlColorStopPara> getColorStopParaList();

    @NotNull
    List<HmlPropertyValue> getPropertyValueList();
}
