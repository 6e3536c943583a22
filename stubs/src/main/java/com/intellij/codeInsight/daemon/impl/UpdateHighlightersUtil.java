/*
 * Stand-in for the IDE's UpdateHighlightersUtil: puts highlights on a document, in place of those it had in the
 * range. There is no window to paint them in, so each document's highlights are kept and printed as they are set:
 * "highlight FILE line:column-line:column SEVERITY: description" (one-based lines and columns).
 */
package com.intellij.codeInsight.daemon.impl;

import com.intellij.openapi.editor.Document;
import com.intellij.openapi.editor.colors.EditorColorsScheme;
import com.intellij.openapi.fileEditor.FileDocumentManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;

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
        VirtualFile file = FileDocumentManager.getInstance().getFile(document);
        synchronized (HIGHLIGHTS) {
            List<HighlightInfo> kept = HIGHLIGHTS.computeIfAbsent(document, key -> new ArrayList<>());
            kept.removeIf(info -> info.getStartOffset() >= startOffset && info.getEndOffset() <= endOffset);
            kept.addAll(highlights);
        }
        for (HighlightInfo info : highlights) {
            System.out.println("highlight " + (file == null ? "" : file.getName()) + " " + position(document,
                info.getStartOffset()) + "-" + position(document, info.getEndOffset()) + " " + info.getSeverity()
                + ": " + info.getDescription());
        }
    }

    /** The highlights the document has now. */
    public static List<HighlightInfo> getHighlights(Document document) {
        synchronized (HIGHLIGHTS) {
            return new ArrayList<>(HIGHLIGHTS.getOrDefault(document, new ArrayList<>()));
        }
    }

    private static String position(Document document, int offset) {
        int line = document.getLineNumber(offset);
        return (line + 1) + ":" + (offset - document.getLineStartOffset(line) + 1);
    }
}
