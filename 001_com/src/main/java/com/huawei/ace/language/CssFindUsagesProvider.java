/*
 * Connects CSS to the IDE's find-usages feature. A words scanner built on the CSS lexer indexes
 * class selector tokens as identifiers and comment tokens as comments. Any named PSI element can
 * be a search target. A result's label comes from the element's own name or, failing that, from an
 * enclosing id selector, with a placeholder when neither has one.
 */
package com.huawei.ace.language;

import com.huawei.ace.language.psi.CssClassSelector;
import com.huawei.ace.language.psi.CssIdSelector;
import com.huawei.ace.language.psi.CssTypes;
import com.huawei.ace.lexer.CssLexerAdapter;
import com.intellij.lang.cacheBuilder.DefaultWordsScanner;
import com.intellij.lang.cacheBuilder.WordsScanner;
import com.intellij.lang.findUsages.FindUsagesProvider;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiNamedElement;
import com.intellij.psi.tree.TokenSet;
import com.intellij.psi.util.PsiTreeUtil;

import java.util.Optional;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class CssFindUsagesProvider implements FindUsagesProvider {
    @Nullable
    @Override
    public WordsScanner getWordsScanner() {
        // Only CLASS_SELECTOR tokens count as identifiers, so words in other code tokens are not
        // indexed as identifiers. No token set is treated as literals.
        DefaultWordsScanner wordsScanner = new DefaultWordsScanner(new CssLexerAdapter(),
                                                                   TokenSet.create(CssTypes.CLASS_SELECTOR),
                                                                   TokenSet.create(CssTypes.COMMENT),
                                                                   TokenSet.EMPTY);
        // Lets the scanner look for file references inside literal tokens.
        wordsScanner.setMayHaveFileRefsInLiterals(true);
        return wordsScanner;
    }

    @Override
    public boolean canFindUsagesFor(@NotNull PsiElement psiElement) {
        return psiElement instanceof PsiNamedElement;
    }

    @Nullable
    @Override
    public String getHelpId(@NotNull PsiElement psiElement) {
        return null;
    }

    @NotNull
    @Override
    public String getType(@NotNull PsiElement element) {
        // Only class selectors get a type label. Every other element gets an empty string.
        if (element instanceof CssClassSelector) {
            return "Class selector";
        }

        return "";
    }

    @NotNull
    @Override
    public String getDescriptiveName(@NotNull PsiElement element) {
        // Example: an unnamed element inside an id selector named main yields main. With no such
        // ancestor, the result is <unnamed>.
        String name = element instanceof PsiNamedElement ? ((PsiNamedElement)element).getName() : null;
        if (name == null) {
            name = Optional.ofNullable(
                PsiTreeUtil.getParentOfType(element, CssIdSelector.class)).map(PsiNamedElement::getName).orElse(null);
        }
        return name != null ? name : "<unnamed>";
    }

    @Override
    public String getNodeText(@NotNull PsiElement element,
                              boolean useFullName) {
        // The full-name flag is ignored, so the node text always equals the descriptive name.
        return getDescriptiveName(element);
    }
}
