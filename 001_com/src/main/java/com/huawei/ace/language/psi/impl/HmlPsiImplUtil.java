package com.huawei.ace.language.psi.impl;

import com.huawei.ace.language.psi.HmlAssignment;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.editor.highlighter.HighlighterIterator;
import com.intellij.psi.PsiReference;
import com.intellij.psi.impl.source.resolve.reference.ReferenceProvidersRegistry;

import java.util.Optional;

/**
 * HML Psi Impl util class
 *
 */
public class HmlPsiImplUtil {
    /**
     * Get element references
     *
     * @param element The assignment
     * @return The references
     */
    public static PsiReference[] getReferences(final HmlAssignment element) {
        // Collects references from every provider registered for the assignment.
        return ReferenceProvidersRegistry.getReferencesFromProviders(element);
    }

    /**
     * If exist non-closed literal string
     *
     * @param editor   Editor
     * @param iterator The highlighter iterator
     * @param offset   The offset
     * @return If exist non-closed literal
     */
    public static boolean hasNonClosedLiteral(final Editor editor, final HighlighterIterator iterator,
                                              final int offset) {
        // Index just after the token start, e.g. a token starting at 10 gives 11. Without an
        // iterator it is 1, but chars is then null and the result is false.
        final int offsetItm = Optional.ofNullable(iterator).map(HighlighterIterator::getStart).map(itor -> itor + 1)
            .orElse(1);

        final CharSequence chars = Optional.ofNullable(iterator)
            .map(HighlighterIterator::getDocument)
            .map(Document::getCharsSequence)
            .orElse(null);
        // If the document ends exactly there, nothing follows the token start, so the literal
        // counts as unclosed (e.g. length 11, start 10).
        if (chars != null && chars.length() == offsetItm) {
            return true;
        }
        // The equal-length case returned above, so charAt stays in range here. Result is true only
        // when that character is not a quote.
        return Optional.ofNullable(chars)
            .filter(chr -> chr.length() >= offsetItm)
            .map(chr -> chr.charAt(offsetItm))
            .map(String::valueOf)
            .filter(str -> !("\"".equals(str) || "'".equals(str)))
            .isPresent();
    }
}
