/*
 * Builds a DOC_COMMENT node over the rest of the token stream. Each doc tag name is grouped with
 * at most one following token into a DOC_TAG node, and every other token stays a plain leaf.
 */
package com.huawei.ace.language.parser;

import com.huawei.ace.language.psi.JavaScriptDocTokenTypes;
import com.huawei.ace.language.psi.JavaScriptTypes;
import com.intellij.lang.PsiBuilder;
import com.intellij.psi.tree.IElementType;

/**
 * Custom doc parser util.
 */
public final class JavaScriptDocParser {
    /**
     * Parse doc comment.
     *
     * @param builder PsiBuilder.
     */
    public static void parseDocComment(PsiBuilder builder) {
        final PsiBuilder.Marker m = builder.mark();
        while (!builder.eof()) {
            IElementType tokenType = builder.getTokenType();
            if (tokenType == JavaScriptDocTokenTypes.DOC_TAG_NAME) {
                // parseDocTag always returns true after consuming at least the tag name, so
                // continue re-examines the new current token without skipping it.
                if (parseDocTag(builder)) {
                    continue;
                }
            }
            builder.advanceLexer();
        }
        m.done(JavaScriptTypes.DOC_COMMENT);
    }

    private static boolean parseDocTag(PsiBuilder builder) {
        final PsiBuilder.Marker m = builder.mark();
        try {
            builder.advanceLexer();
            // A tag followed by end of input, an asterisk, the comment end or another tag name
            // keeps only its name. For example, two adjacent tags become two separate DOC_TAG
            // nodes.
            if (isInvalidTokenType(builder)) {
                return true;
            }
            builder.advanceLexer();
            return true;
        } finally {
            m.done(JavaScriptDocTokenTypes.DOC_TAG);
        }
    }

    private static boolean isInvalidTokenType(PsiBuilder builder) {
        final IElementType tokenType = builder.getTokenType();
        return builder.eof()
            || tokenType == JavaScriptDocTokenTypes.DOC_COMMENT_ASTERISK
            || tokenType == JavaScriptDocTokenTypes.DOC_COMMENT_END
            || tokenType == JavaScriptDocTokenTypes.DOC_TAG_NAME;
    }
}
