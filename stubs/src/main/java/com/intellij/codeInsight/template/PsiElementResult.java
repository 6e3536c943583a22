/*
 * Stand-in for the host's PsiElementResult: a template variable's value given as a PSI element; its text is
 * the value.
 */
package com.intellij.codeInsight.template;

import com.intellij.psi.PsiElement;

public class PsiElementResult implements Result {
    private final PsiElement element;

    public PsiElementResult(PsiElement element) {
        this.element = element;
    }

    public PsiElement getElement() {
        return element;
    }

    @Override
    public String toString() {
        return element == null ? "" : element.getText();
    }
}
