/*
 * Predicates that the generated CSS parser calls to inspect the builder's state without advancing
 * it. Two of them compare the current token type with a colon or a closing brace. The third reads
 * the raw source character just before the current offset to detect preceding whitespace.
 */
package com.huawei.ace.language.psi.impl;

import com.huawei.ace.language.psi.CssTypes;
import com.intellij.lang.PsiBuilder;
import com.intellij.lang.SyntaxTreeBuilder;
import com.intellij.lang.parser.GeneratedParserUtilBase;
import com.intellij.psi.tree.IElementType;

import java.util.Optional;

import org.jetbrains.annotations.NotNull;

public class CssParserUtil extends GeneratedParserUtilBase {
    public static boolean isJustBeforeTokenColon(@NotNull PsiBuilder psiBuilder, int number) {
        return isElementType(psiBuilder, CssTypes.COLON);
    }

    public static boolean isAfterWhiteSpace(@NotNull PsiBuilder psiBuilder, int number) {
        CharSequence text = psiBuilder.getOriginalText();
        int pos = psiBuilder.getCurrentOffset();
        // At offset 0 there is no previous character, so this returns false instead of reading
        // index -1.
        if (pos == 0) {
            return false;
        } else {
            // Example: in the text "a b" with the current token at offset 2, the character at
            // offset 1 is a space, so the result is true.
            char ch = text.charAt(pos - 1);
            return Character.isWhitespace(ch);
        }
    }

    public static boolean isJustBeforeTokenClosingBrace(@NotNull PsiBuilder psiBuilder, int number) {
        return isElementType(psiBuilder, CssTypes.CLOSING_BRACE);
    }

    private static boolean isElementType(@NotNull PsiBuilder psiBuilder, @NotNull IElementType elementType) {
        // At end of input getTokenType yields null, so map produces an empty Optional and the
        // check returns false instead of failing on equals.
        return Optional.of(psiBuilder).map(SyntaxTreeBuilder::getTokenType).filter(elementType::equals).isPresent();
    }
}
