/*
 * Stand-in for the host's formatter engine (absent from intellij-core), plain: it walks the model's block
 * tree and rewrites the white space between neighbouring leaf blocks by the spacing their parent gives
 * (spaces, line feeds, kept line breaks and blank lines), starts a line before each block whose wrap is
 * ALWAYS, and indents each line by the sum of the indents of the blocks above it that start lines (the outermost
 * block that starts the line counting, not the blocks inside it that start at the same place). It does not wrap long
 * lines (NORMAL, CHOP_DOWN_IF_LONG) or align columns.
 */
package com.intellij.formatting;

import com.intellij.openapi.util.TextRange;
import com.intellij.psi.codeStyle.CommonCodeStyleSettings;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

public final class FormatterImpl {
    private final CommonCodeStyleSettings.IndentOptions options;
    private final List<Block> leaves = new ArrayList<>();
    private final List<Integer> indents = new ArrayList<>();
    private final List<Spacing> spacings = new ArrayList<>();
    private final Set<Integer> wrapped = new HashSet<>();
    private final Set<Wrap> seenWraps = new HashSet<>();

    private CharSequence text;
    private Collection<? extends TextRange> ranges;

    private FormatterImpl(CommonCodeStyleSettings.IndentOptions options) {
        this.options = options;
    }

    /** Returns the model's text formatted. */
    public static @NotNull String format(@NotNull FormattingModel model, @NotNull CommonCodeStyleSettings.IndentOptions options) {
        return format(model, options, null);
    }

    /**
     * Returns the model's text with only the white space that touches one of the ranges formatted (all: null); a block
     * whose white space before it is not formatted stays where it is, and the lines it starts count from its column.
     */
    public static @NotNull String format(@NotNull FormattingModel model, @NotNull CommonCodeStyleSettings.IndentOptions options,
        Collection<? extends TextRange> ranges) {
        FormatterImpl formatter = new FormatterImpl(options);
        formatter.ranges = ranges;
        CharSequence text = model.getDocumentModel().getDocument().getCharsSequence();
        formatter.text = text;
        formatter.collect(model.getRootBlock(), 0, true, -1, 0, false);
        return formatter.apply(text, model.getDocumentModel());
    }

    /**
     * The indent (in columns) the engine gives the line that starts at the offset: that of the block that starts
     * there; on a line that is empty, that of a new line at the offset: the blocks around the offset are walked down as
     * the formatting walks them, and the innermost one gives its new child's indent (its child attributes at the
     * offset's place among its children). As the host's engine adjusts one line, the blocks before it stay where they
     * stand: a block that starts a line counts from its column there.
     */
    public static int lineIndent(@NotNull FormattingModel model, @NotNull CommonCodeStyleSettings.IndentOptions options,
        int offset) {
        FormatterImpl formatter = new FormatterImpl(options);
        formatter.text = model.getDocumentModel().getDocument().getCharsSequence();
        formatter.ranges = List.of(new TextRange(offset, offset));
        formatter.collect(model.getRootBlock(), 0, true, -1, 0, false);
        for (int i = 0; i < formatter.leaves.size(); i++) {
            if (formatter.leaves.get(i).getTextRange().getStartOffset() == offset) {
                return formatter.indents.get(i);
            }
        }
        Block block = model.getRootBlock();
        int indent = 0;
        int lineIndent = 0;
        while (true) {
            Block inside = null;
            int index = 0;
            for (Block child : block.isLeaf() ? List.<Block>of() : block.getSubBlocks()) {
                TextRange range = child.getTextRange();
                if (!child.isLeaf() && range.getStartOffset() < offset && offset < range.getEndOffset()) {
                    inside = child;
                    break;
                }
                if (range.getEndOffset() <= offset) {
                    index++;
                }
            }
            if (inside == null) {
                return formatter.indentOf(block.getChildAttributes(index).getChildIndent(), lineIndent);
            }
            int start = inside.getTextRange().getStartOffset();
            indent = formatter.startsLine(start) ? formatter.column(start)
                : start == block.getTextRange().getStartOffset() ? indent : formatter.indentOf(inside.getIndent(), lineIndent);
            lineIndent = formatter.startsLine(start) ? indent : lineIndent;
            block = inside;
        }
    }

    private int indentOf(Indent indent, int parentIndent) {
        if (indent == null) {
            return parentIndent;
        }
        int own;
        switch (indent.getType()) {
            case NORMAL:
                own = options.INDENT_SIZE;
                break;
            case CONTINUATION:
                own = options.CONTINUATION_INDENT_SIZE;
                break;
            case SPACES:
                own = indent.getSpaces();
                break;
            case LABEL:
                own = options.LABEL_INDENT_SIZE;
                break;
            default:
                own = 0;
        }
        return indent.isAbsolute() ? own : parentIndent + own;
    }

    /**
     * A block's indent counts from the indent of the nearest block above it that starts a line (a block in the middle
     * of a line gives its children no indent of its own); a block that starts where its parent starts shares the
     * line start with it, so the parent's indent is the one that line gets (as in the host's engine, the outermost
     * block that starts at a white space indents it).
     */
    private boolean startsLine(int offset) {
        for (int i = offset - 1; i >= 0; i--) {
            char c = text.charAt(i);
            if (c == '\n') {
                return true;
            }
            if (c != ' ' && c != '\t') {
                return false;
            }
        }
        return true;
    }

    /** The column of the offset on its line. */
    private int column(int offset) {
        int lineStart = offset;
        while (lineStart > 0 && text.charAt(lineStart - 1) != '\n') {
            lineStart--;
        }
        return offset - lineStart;
    }

    /** Whether one of the ranges formatted touches the white space before the offset. */
    private boolean touched(int offset) {
        int gapStart = offset;
        while (gapStart > 0 && Character.isWhitespace(text.charAt(gapStart - 1))) {
            gapStart--;
        }
        int from = gapStart;
        return ranges.stream().anyMatch(range -> range.getStartOffset() <= offset && from <= range.getEndOffset());
    }

    private void collect(Block block, int parentIndent, boolean root, int parentStart, int lineIndent, boolean feedBefore) {
        int start = block.getTextRange().getStartOffset();
        int indent = root ? 0 : start == parentStart ? parentIndent : indentOf(block.getIndent(), lineIndent);
        if (ranges != null && !root && start != parentStart && !touched(start)) {
            // the white space before it is left as it is: the block stays where it stands (at its column, where it
            // starts a line)
            feedBefore = false;
            indent = startsLine(start) ? column(start) : indent;
        }
        int childLineIndent = root || feedBefore || startsLine(start) ? indent : lineIndent;
        Wrap wrap = block.getWrap();
        if (wrap != null && wrap.getType() == WrapType.ALWAYS && (wrap.isWrapFirstElement() || !seenWraps.add(wrap))) {
            wrapped.add(leaves.size());
        }
        List<Block> children = block.isLeaf() ? List.of() : block.getSubBlocks();
        if (children.isEmpty()) {
            leaves.add(block);
            indents.add(indent);
            spacings.add(null);
            return;
        }
        Block previous = null;
        for (Block child : children) {
            int first = leaves.size();
            Spacing spacing = previous != null ? block.getSpacing(previous, child) : null;
            // a block the spacing before it puts on a new line starts that line
            collect(child, indent, false, start, childLineIndent, spacing != null && spacing.getMinLineFeeds() > 0);
            if (previous != null && first < leaves.size()) {
                spacings.set(first, spacing);
            }
            previous = child;
        }
    }

    private String apply(CharSequence text, FormattingDocumentModel document) {
        StringBuilder out = new StringBuilder();
        int done = 0;
        for (int i = 0; i < leaves.size(); i++) {
            TextRange range = leaves.get(i).getTextRange();
            if (range.getStartOffset() < done) {
                continue;
            }
            String gap = text.subSequence(done, range.getStartOffset()).toString();
            // nothing goes before the text's first block (one after an empty block at the start included)
            if (i == 0 || range.getStartOffset() == 0 || !gap.isBlank() && !gap.isEmpty()
                || ranges != null && !touched(range.getStartOffset())) {
                out.append(gap);
            } else {
                out.append(whiteSpace(gap, spacings.get(i), indents.get(i), document, wrapped.contains(i)));
            }
            out.append(text, range.getStartOffset(), range.getEndOffset());
            done = range.getEndOffset();
        }
        out.append(text, done, text.length());
        return out.toString();
    }

    private String whiteSpace(String gap, Spacing spacing, int indent, FormattingDocumentModel document, boolean wrap) {
        int lineFeeds = (int) gap.chars().filter(c -> c == '\n').count();
        if (spacing == null) {
            return lineFeeds > 0 || wrap ? "\n".repeat(Math.max(1, lineFeeds)) + " ".repeat(indent) : gap;
        }
        if (spacing.isReadOnly()) {
            return gap;
        }
        int minLineFeeds = spacing.getMinLineFeeds();
        TextRange dependency = spacing.getDependency();
        if (dependency != null
                && document.getLineNumber(dependency.getEndOffset()) > document.getLineNumber(dependency.getStartOffset())) {
            minLineFeeds = Math.max(minLineFeeds, 1);
        }
        int kept = spacing.shouldKeepLineFeeds() ? Math.min(lineFeeds, spacing.getKeepBlankLines() + 1) : 0;
        int feeds = Math.max(wrap ? 1 : minLineFeeds, Math.max(minLineFeeds, kept));
        if (feeds > 0) {
            return "\n".repeat(feeds) + " ".repeat(indent);
        }
        int spaces = lineFeeds > 0 ? spacing.getMinSpaces() : gap.length();
        spaces = Math.max(spacing.getMinSpaces(), Math.min(spacing.getMaxSpaces(), spaces));
        return " ".repeat(spaces);
    }
}
