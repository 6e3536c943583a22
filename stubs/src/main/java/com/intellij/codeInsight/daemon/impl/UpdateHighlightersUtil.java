/*
 * Stand-in for the IDE's UpdateHighlightersUtil: puts highlights on a document, in place of those it had in the
 * range. There is no window to paint them in, so each document's highlights are kept (the start's --open prints
 * them).
 */
package com.intellij.codeInsight.daemon.impl;

import com.intellij.openapi.editor.Document;
import com.intellij.openapi.editor.colors.EditorColorsScheme;
import com.intellij.openapi.project.Project;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

public final class UpdateHighlightersUtil {
    private static final Map<Document, List<HighlightInfo>> HIGHLIGHTS = new WeakHashMap<>();

    private UpdateHighlightersUtil() {
    }

    public static void setHighlightersToEditor(Project project, Document document, int startOffset, int endOffset,
        Collection<HighlightInfo> highlights, EditorColorsScheme colorsScheme, int group) {
        synchronized (HIGHLIGHTS) {
            List<HighlightInfo> kept = HIGHLIGHTS.computeIfAbsent(document, key -> new ArrayList<>());
            kept.removeIf(info -> info.getStartOffset() >= startOffset && info.getEndOffset() <= endOffset);
            kept.addAll(highlights);
        }
    }

    /** Whether highlights were set on the document (none, it may be). */
    public static boolean isSet(Document document) {
        synchronized (HIGHLIGHTS) {
            return HIGHLIGHTS.containsKey(document);
        }
    }

    /** The highlights the document has now. */
    public static List<HighlightInfo> getHighlights(Document document) {
        synchronized (HIGHLIGHTS) {
            return new ArrayList<>(HIGHLIGHTS.getOrDefault(document, new ArrayList<>()));
        }
    }
}
