/*
 * Stand-in for the IDE's MarkupModelListener: told when a markup model's highlighters are added, removed or change.
 */
package com.intellij.openapi.editor.impl.event;

import com.intellij.openapi.editor.ex.RangeHighlighterEx;

public interface MarkupModelListener {
    default void afterAdded(RangeHighlighterEx highlighter) {
    }

    default void beforeRemoved(RangeHighlighterEx highlighter) {
    }

    default void attributesChanged(RangeHighlighterEx highlighter, boolean renderersChanged,
        boolean fontStyleOrColorChanged) {
    }
}
