/*
 * Stand-in for the host's formatting model (absent from intellij-core): the root block and the document it formats.
 */
package com.intellij.formatting;

import com.intellij.lang.ASTNode;
import com.intellij.openapi.util.TextRange;

import org.jetbrains.annotations.NotNull;

public interface FormattingModel {
    @NotNull Block getRootBlock();

    @NotNull FormattingDocumentModel getDocumentModel();

    /** The formatter engine here gives the formatted text and writes nothing back through the model. */
    default TextRange replaceWhiteSpace(TextRange textRange, String whiteSpace) {
        return textRange;
    }

    default TextRange shiftIndentInsideRange(ASTNode node, TextRange range, int indent) {
        return range;
    }

    default void commitChanges() {
    }
}
