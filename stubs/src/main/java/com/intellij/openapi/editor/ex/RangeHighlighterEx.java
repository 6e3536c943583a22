/*
 * Stand-in for the IDE's RangeHighlighterEx: a highlighter of a markup model, as its listeners are told of it.
 */
package com.intellij.openapi.editor.ex;

import com.intellij.openapi.editor.markup.HighlighterTargetArea;
import com.intellij.openapi.editor.markup.RangeHighlighter;
import com.intellij.openapi.editor.markup.TextAttributes;

public class RangeHighlighterEx extends RangeHighlighter {
    public RangeHighlighterEx(int startOffset, int endOffset, int layer, TextAttributes textAttributes,
        HighlighterTargetArea targetArea) {
        super(startOffset, endOffset, layer, textAttributes, targetArea);
    }
}
