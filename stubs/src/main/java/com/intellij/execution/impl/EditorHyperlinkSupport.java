// Stand-in for the host's EditorHyperlinkSupport: the links of a console's editor. The stand-in consoles have no
// editor, so there is no link to step to.
package com.intellij.execution.impl;

import com.intellij.execution.filters.HyperlinkInfo;
import com.intellij.ide.OccurenceNavigator;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.editor.markup.RangeHighlighter;

import java.util.function.Consumer;

public final class EditorHyperlinkSupport {
    private EditorHyperlinkSupport() {
    }

    public static OccurenceNavigator.OccurenceInfo getNextOccurrence(Editor editor, int delta,
        Consumer<? super RangeHighlighter> action) {
        return null;
    }

    public static HyperlinkInfo getHyperlinkInfo(RangeHighlighter range) {
        return null;
    }
}
