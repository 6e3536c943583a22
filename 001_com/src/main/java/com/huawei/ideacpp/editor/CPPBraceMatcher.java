/*
 * Declares the three CPP bracket token pairs that the platform's brace matching works with.
 */
package com.huawei.ideacpp.editor;

import com.huawei.ideacpp.psi.CPPElementTypes;
import com.intellij.lang.BracePair;
import com.intellij.lang.PairedBraceMatcher;
import com.intellij.psi.PsiFile;
import com.intellij.psi.tree.IElementType;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class CPPBraceMatcher implements PairedBraceMatcher {
    @Override
    public BracePair[] getPairs() {
        // The third argument marks every pair as structural.
        return new BracePair[]{
                new BracePair(CPPElementTypes.LPAREN, CPPElementTypes.RPAREN, true),
                new BracePair(CPPElementTypes.LBRACE, CPPElementTypes.RBRACE, true),
                new BracePair(CPPElementTypes.LBRACKET, CPPElementTypes.RBRACKET, true)};
    }

    @Override
    public boolean isPairedBracesAllowedBeforeType(@NotNull IElementType lbraceType,
        @Nullable IElementType contextType) {
        // Returning true allows a closing brace to be paired before any following token type.
        return true;
    }

    @Override
    public int getCodeConstructStart(PsiFile file, int openingBraceOffset) {
        // The construct start is the opening brace itself, with no search back to an enclosing
        // declaration.
        return openingBraceOffset;
    }
}
