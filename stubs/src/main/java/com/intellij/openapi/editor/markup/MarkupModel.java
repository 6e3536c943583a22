// Stand-in for the host's MarkupModel: the highlighters drawn over an editor's document, kept in a list.
package com.intellij.openapi.editor.markup;

import java.util.ArrayList;
import java.util.List;

public class MarkupModel {
    private final List<RangeHighlighter> highlighters = new ArrayList<>();

    /**
     * Unlike the host's markup model, adding here notifies no MarkupModelListener; the highlighter
     * is only appended to the list.
     */
    public RangeHighlighter addRangeHighlighter(int startOffset, int endOffset, int layer,
        TextAttributes textAttributes, HighlighterTargetArea targetArea) {
        RangeHighlighter highlighter = new RangeHighlighter(startOffset, endOffset, layer, textAttributes, targetArea);
        highlighters.add(highlighter);
        return highlighter;
    }

    public RangeHighlighter[] getAllHighlighters() {
        return highlighters.toArray(new RangeHighlighter[0]);
    }

    public void removeHighlighter(RangeHighlighter highlighter) {
        highlighters.remove(highlighter);
    }

    public void removeAllHighlighters() {
        highlighters.clear();
    }
}
