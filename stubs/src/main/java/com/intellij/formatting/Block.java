/*
 * Stand-in for the host's formatting block (absent from intellij-core): a range of text with child blocks,
 * and the spacing, indent, wrap and alignment the formatter applies.
 */
package com.intellij.formatting;

import com.intellij.openapi.util.TextRange;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface Block {
    @NotNull TextRange getTextRange();

    @NotNull List<Block> getSubBlocks();

    @Nullable Wrap getWrap();

    @Nullable Indent getIndent();

    @Nullable Alignment getAlignment();

    @Nullable Spacing getSpacing(@Nullable Block child1, @NotNull Block child2);

    @NotNull ChildAttributes getChildAttributes(int newChildIndex);

    boolean isIncomplete();

    boolean isLeaf();

    default @Nullable String getDebugName() {
        return null;
    }
}
