/*
 * Lets usage search run only on elements whose AST node type is JavaScriptTypes.IDENTIFIER, and
 * derives display strings from PsiNamedElement names or node text. It supplies no words scanner
 * and an empty help id, and each string method returns an empty string or "<unnamed>" instead of
 * null.
 */
package com.huawei.ace.usage;

import com.huawei.ace.language.psi.JavaScriptTypes;
import com.intellij.lang.ASTNode;
import com.intellij.lang.cacheBuilder.WordsScanner;
import com.intellij.lang.findUsages.FindUsagesProvider;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiNamedElement;
import com.intellij.psi.tree.IElementType;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class JavaScriptFindUsagesProvider implements FindUsagesProvider {

    /**
     * Holds a single type; adding element types here widens what canFindUsagesFor accepts.
     */
    private static final Set<IElementType> FIND_USAGES_SET =
            new HashSet<>(Arrays.asList(JavaScriptTypes.IDENTIFIER));

    @Nullable
    @Override
    public WordsScanner getWordsScanner() {
        return null;
    }

    @Override
    public boolean canFindUsagesFor(@NotNull PsiElement psiElement) {
        // Elements without an AST node can never be searched.
        if (psiElement.getNode() == null) {
            return false;
        }
        return FIND_USAGES_SET.contains(psiElement.getNode().getElementType());
    }

    @Nullable
    @Override
    public String getHelpId(@NotNull PsiElement psiElement) {
        return "";
    }

    @NotNull
    @Override
    public String getType(PsiElement element) {
        if (element == null) {
            return "";
        }
        if (element instanceof PsiNamedElement) {
            String name = ((PsiNamedElement) element).getName();
            return name != null ? name : "";
        } else {
            ASTNode node = element.getNode();
            if (node == null) {
                return "";
            }
            String name = node.getElementType() != null ? node.getElementType().toString() : "";
            return name != null ? name : "";
        }
    }

    @NotNull
    @Override
    public String getDescriptiveName(@NotNull PsiElement element) {
        String name = null;
        // Only PsiNamedElement instances can supply a name; any other element, or a null name,
        // becomes "<unnamed>" even when it has text.
        if (element instanceof PsiNamedElement) {
            name = ((PsiNamedElement) element).getName();
        }
        return name != null ? name : "<unnamed>";
    }

    @NotNull
    @Override
    public String getNodeText(PsiElement element, boolean isUseFullName) {
        if (element == null) {
            return "";
        }
        // Node text is preferred and element text is used only when there is no node; a null
        // element or null text gives "".
        String text = element.getNode() != null ? element.getNode().getText() : element.getText();
        return text != null ? text : "";
    }
}
