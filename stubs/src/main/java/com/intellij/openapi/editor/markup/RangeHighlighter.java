// Stand-in for the host's RangeHighlighter: a range of an editor's document drawn with text attributes.
package com.intellij.openapi.editor.markup;

import com.intellij.openapi.editor.colors.EditorColorsScheme;

public class RangeHighlighter {
    private final int startOffset;

    private final int endOffset;

    private final int layer;

    private final TextAttributes textAttributes;

    private final HighlighterTargetArea targetArea;

    public RangeHighlighter(int startOffset, int endOffset, int layer, TextAttributes textAttributes,
        HighlighterTargetArea targetArea) {
        this.startOffset = startOffset;
        this.endOffset = endOffset;
        this.layer = layer;
        this.textAttributes = textAttributes;
        this.targetArea = targetArea;
    }

    public int getStartOffset() {
        return startOffset;
    }

    public int getEndOffset() {
        return endOffset;
    }

    public TextAttributes getTextAttributes(EditorColorsScheme scheme) {
        return textAttributes;
    }

    /** The tooltip of the highlight's error-stripe mark: none here, as no highlighting pass sets one. */
    public Object getErrorStripeTooltip() {
        return null;
    }

    /** The colour of the highlight's error-stripe mark: none here, as no editor window draws a stripe. */
    public java.awt.Color getErrorStripeMarkColor(EditorColorsScheme scheme) {
        return null;
    }
}
