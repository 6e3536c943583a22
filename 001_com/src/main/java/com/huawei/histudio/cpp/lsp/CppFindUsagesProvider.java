/*
 * Supplies find-usages metadata for named elements, describing each by its AST element type and by
 * its name or, failing that, its text.
 */
package com.huawei.histudio.cpp.lsp;

import com.intellij.lang.ASTNode;
import com.intellij.lang.cacheBuilder.WordsScanner;
import com.intellij.lang.findUsages.FindUsagesProvider;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiNamedElement;

import org.jetbrains.annotations.Nls;
import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class CppFindUsagesProvider implements FindUsagesProvider {
    @Nullable
    @Override
    public WordsScanner getWordsScanner() {
        return null;
    }

    @Override
    public boolean canFindUsagesFor(@NotNull PsiElement psiElement) {
        // Accepts only PsiNamedElement, in line with getNodeText, which prefers the element's
        // name.
        return psiElement instanceof PsiNamedElement;
    }

    @Nullable
    @Override
    @NonNls
    public String getHelpId(@NotNull PsiElement psiElement) {
        return null;
    }

    @Override
    @Nls
    public String getType(@NotNull PsiElement element) {
        // Elements without an AST node get an empty type. Otherwise the element type's toString is
        // shown, so its wording comes from the element type class.
        ASTNode node = element.getNode();
        if (node == null) {
            return "";
        }
        return node.getElementType().toString();
    }

    @Override
    @Nls
    public String getDescriptiveName(@NotNull PsiElement element) {
        return "";
    }

    @Override
    @Nls
    public String getNodeText(@NotNull PsiElement element, boolean useFullName) {
        // Falls back to the element's full text when the element is unnamed or its name is null.
        String name = element instanceof PsiNamedElement ? ((PsiNamedElement) element).getName() : null;
        return name != null ? name : element.getText();
    }
}
