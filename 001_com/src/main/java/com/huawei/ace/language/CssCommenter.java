/*
 * Gives the IDE's comment action the CSS block comment markers and no line comment form. It also
 * supplies the markers that stand in for existing block comments inside a region being commented.
 * Escaping and unescaping leave the text unchanged.
 */
package com.huawei.ace.language;

import com.intellij.codeInsight.generation.EscapingCommenter;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.editor.RangeMarker;

import org.jetbrains.annotations.Nullable;

public class CssCommenter implements EscapingCommenter {
    private static final String CSS_BLOCK_COMMENT_PREFIX = "/*";
    private static final String CSS_BLOCK_COMMENT_SUFFIX = "*/";
    private static final String CSS_COMMENTED_BLOCK_COMMENT_PREFIX = "!*";
    private static final String CSS_COMMENTED_BLOCK_COMMENT_SUFFIX = "*!";

    @Nullable
    @Override
    public String getLineCommentPrefix() {
        // Null signals that CSS has no line comment syntax.
        return null;
    }

    @Nullable
    @Override
    public String getBlockCommentPrefix() {
        return CSS_BLOCK_COMMENT_PREFIX;
    }

    @Nullable
    @Override
    public String getBlockCommentSuffix() {
        return CSS_BLOCK_COMMENT_SUFFIX;
    }

    @Nullable
    @Override
    public String getCommentedBlockCommentPrefix() {
        return CSS_COMMENTED_BLOCK_COMMENT_PREFIX;
    }

    @Nullable
    @Override
    public String getCommentedBlockCommentSuffix() {
        return CSS_COMMENTED_BLOCK_COMMENT_SUFFIX;
    }

    /**
     * Both escape hooks are empty, so text between the markers is never rewritten.
     */
    @Override
    public void escape(Document document, RangeMarker rangeMarker) {
        // do nothing
    }

    @Override
    public void unescape(Document document, RangeMarker rangeMarker) {
        // do nothing
    }
}
