/*
 * Stand-in for the host's editor factory: the text editors open on a document (those the file editor manager of the
 * project keeps).
 */
package com.intellij.openapi.editor;

import com.intellij.openapi.fileEditor.FileEditor;
import com.intellij.openapi.fileEditor.FileEditorManager;
import com.intellij.openapi.fileEditor.TextEditor;
import com.intellij.openapi.project.Project;

import java.util.ArrayList;
import java.util.List;

public class EditorFactory {
    private static final EditorFactory INSTANCE = new EditorFactory();

    public static EditorFactory getInstance() {
        return INSTANCE;
    }

    public Editor[] getEditors(Document document, Project project) {
        List<Editor> editors = new ArrayList<>();
        for (FileEditor fileEditor : FileEditorManager.getInstance(project).getAllEditors()) {
            if (fileEditor instanceof TextEditor && ((TextEditor) fileEditor).getEditor().getDocument() == document) {
                editors.add(((TextEditor) fileEditor).getEditor());
            }
        }
        return editors.toArray(new Editor[0]);
    }
}
