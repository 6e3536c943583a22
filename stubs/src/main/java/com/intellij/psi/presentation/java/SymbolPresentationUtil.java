/*
 * Stand-in for the host's symbol presentation helper: the text a symbol is shown with (its name, else its text).
 */
package com.intellij.psi.presentation.java;

import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiNamedElement;

public final class SymbolPresentationUtil {
    private SymbolPresentationUtil() {
    }

    public static String getSymbolPresentableText(PsiElement element) {
        String name = element instanceof PsiNamedElement ? ((PsiNamedElement) element).getName() : null;
        return name != null ? name : element.getText();
    }
}
