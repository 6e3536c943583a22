/*
 * Tells the editor which CSS tokens pair up as braces. Curly braces and parentheses are both
 * marked structural, and auto-pairing is allowed before any token type.
 */
package com.huawei.ace.language;

import com.huawei.ace.language.psi.CssTypes;
import com.intellij.lang.BracePair;
import com.intellij.lang.PairedBraceMatcher;
import com.intellij.psi.PsiFile;
import com.intellij.psi.tree.IElementType;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class CssPairedBraceMatcher implements PairedBraceMatcher {
    @NotNull
    @Override
    public BracePair[] getPairs() {
        return new BracePair[]{
            new BracePair(CssTypes.OPENING_BRACE, CssTypes.CLOSING_BRACE, true),
            new BracePair(CssTypes.OPEN_PARENTHESIS, CssTypes.CLOSE_PARENTHESIS, true)};
    }

    @Override
    public boolean isPairedBracesAllowedBeforeType(@NotNull IElementType lbraceType, @Nullable IElementType contextType) {
        return true;
    }

    @Override
    public int getCodeConstructStart(PsiFile file, int openingBraceOffset) {
        // The code construct is taken to start at the opening brace itself, not at a preceding
        // selector, which affects what the editor shows for the matching block.
        return openingBraceOffset;
    }
}
