/*
 * Stand-in for the host's editor factory: the text editors open on a document (those the file editor manager of the
 * project keeps), and new documents and read-only editors (viewers) on them.
 */
package com.intellij.openapi.editor;

import com.intellij.openapi.editor.colors.EditorColorsScheme;
import com.intellij.openapi.editor.ex.EditorEx;
import com.intellij.openapi.editor.ex.EditorGutterComponentEx;
import com.intellij.openapi.editor.ex.MarkupModelEx;
import com.intellij.openapi.editor.ex.util.LayeredLexerEditorHighlighter;
import com.intellij.openapi.editor.highlighter.EditorHighlighter;
import com.intellij.openapi.editor.impl.DocumentImpl;
import com.intellij.openapi.editor.impl.EditorImpl;
import com.intellij.openapi.fileEditor.FileDocumentManager;
import com.intellij.openapi.fileEditor.FileEditor;
import com.intellij.openapi.fileEditor.FileEditorManager;
import com.intellij.openapi.fileEditor.TextEditor;
import com.intellij.openapi.project.Project;

import java.util.ArrayList;
import java.util.List;

/**
 * Hands out one shared factory, and createViewer ignores the editor kind.
 */
public class EditorFactory {
    private static final EditorFactory INSTANCE = new EditorFactory();

    public static EditorFactory getInstance() {
        return INSTANCE;
    }

    public Document createDocument(CharSequence text) {
        return new DocumentImpl(text);
    }

    /** A read-only editor on the document (not one of the project's file editors). */
    public Editor createViewer(Document document, Project project, EditorKind kind) {
        return new Viewer(document, project);
    }

    public void releaseEditor(Editor editor) {
        if (editor instanceof EditorImpl) {
            ((EditorImpl) editor).release();
        }
    }

    /**
     * Finds only text editors that the project's file editor manager holds on this exact document
     * object, so viewers from createViewer are never listed, unlike the IDE.
     */
    public Editor[] getEditors(Document document, Project project) {
        List<Editor> editors = new ArrayList<>();
        for (FileEditor fileEditor : FileEditorManager.getInstance(project).getAllEditors()) {
            if (fileEditor instanceof TextEditor && ((TextEditor) fileEditor).getEditor().getDocument() == document) {
                editors.add(((TextEditor) fileEditor).getEditor());
            }
        }
        return editors.toArray(new Editor[0]);
    }

    /** A viewer: keeps its colours, gutter and highlighter (laid on its document). */
    private static final class Viewer extends EditorImpl implements EditorEx {
        private final MarkupModelEx markupModel = new MarkupModelEx();

        private final EditorGutterComponentEx gutter = new EditorGutterComponentEx();

        private EditorColorsScheme scheme;

        private EditorHighlighter highlighter;

        Viewer(Document document, Project project) {
            super(document, project, FileDocumentManager.getInstance().getFile(document));
        }

        @Override
        public MarkupModelEx getFilteredDocumentMarkupModel() {
            return markupModel;
        }

        @Override
        public EditorGutter getGutter() {
            return gutter;
        }

        @Override
        public void setColorsScheme(EditorColorsScheme scheme) {
            this.scheme = scheme;
        }

        @Override
        public EditorColorsScheme getColorsScheme() {
            return scheme == null ? super.getColorsScheme() : scheme;
        }

        @Override
        public void setHighlighter(EditorHighlighter highlighter) {
            this.highlighter = highlighter instanceof LayeredLexerEditorHighlighter
                ? ((LayeredLexerEditorHighlighter) highlighter).forDocument(getDocument()) : highlighter;
        }

        @Override
        public EditorHighlighter getHighlighter() {
            return highlighter == null ? super.getHighlighter() : highlighter;
        }
    }
}
