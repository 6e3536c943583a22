/*
 * Stand-in for the IDE's EmptyFindUsagesProvider: the find-usages provider of a language that has none; finds usages
 * of nothing and names elements plainly.
 */
package com.intellij.lang.findUsages;

import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiNamedElement;

public class EmptyFindUsagesProvider implements FindUsagesProvider {
    @Override
    public boolean canFindUsagesFor(PsiElement psiElement) {
        return false;
    }

    @Override
    public String getHelpId(PsiElement psiElement) {
        return null;
    }

    @Override
    public String getType(PsiElement element) {
        return "";
    }

    @Override
    public String getDescriptiveName(PsiElement element) {
        return getNodeText(element, true);
    }

    @Override
    public String getNodeText(PsiElement element, boolean useFullName) {
        return element instanceof PsiNamedElement ? String.valueOf(((PsiNamedElement) element).getName()) : "";
    }
}
