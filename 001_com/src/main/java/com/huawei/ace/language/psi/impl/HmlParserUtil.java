package com.huawei.ace.language.psi.impl;

import com.intellij.lang.PsiBuilder;
import com.intellij.lang.parser.GeneratedParserUtilBase;

import org.jetbrains.annotations.NotNull;

/**
 * HML Parser util class
 *
 */
public class HmlParserUtil extends GeneratedParserUtilBase {
    /**
     * Check is just after newline
     *
     * @param psiBuilder The psi builder
     * @param number     The number
     * @return True or false
     */
    public static boolean isJustAfterNewLine(@NotNull final PsiBuilder psiBuilder, final int number) {
        final CharSequence chars = psiBuilder.getOriginalText();
        int i = psiBuilder.getCurrentOffset();
        // Seeded with a space so the loop runs once and the first character read is the one just
        // before the current offset.
        char c = ' ';
        // walk backwards over whitespace before the current offset
        while (Character.isWhitespace(c)) {
            // Returns true once a newline appears in the whitespace run. The first non-whitespace
            // character ends the walk with false.
            if (c == '\n') {
                return true;
            }
            if (i <= 0) {
                return false;
            }
            i--;
            c = chars.charAt(i);
        }

        return false;
    }
}
