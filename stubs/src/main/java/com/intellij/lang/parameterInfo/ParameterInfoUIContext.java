/*
 * Stand-in for the host's ParameterInfoUIContext: the presentation of one item of the parameter info hint.
 */
package com.intellij.lang.parameterInfo;

import com.intellij.psi.PsiElement;

import java.awt.Color;

public interface ParameterInfoUIContext {
    String setupUIComponentPresentation(String text, int highlightStartOffset, int highlightEndOffset,
        boolean isDisabled, boolean strikeout, boolean isDisabledBeforeHighlight, Color background);

    void setUIComponentEnabled(boolean enabled);

    int getCurrentParameterIndex();

    PsiElement getParameterOwner();

    Color getDefaultParameterColor();
}
