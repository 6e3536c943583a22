/*
 * Stand-in for the IDE's PsiAwareTextEditorProvider: makes the text editor of a text file (the file's document in an
 * editor, without a window).
 */
package com.intellij.openapi.fileEditor.impl.text;

import com.intellij.openapi.editor.Document;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.editor.impl.EditorImpl;
import com.intellij.openapi.fileEditor.FileDocumentManager;
import com.intellij.openapi.fileEditor.FileEditor;
import com.intellij.openapi.fileEditor.FileEditorPolicy;
import com.intellij.openapi.fileEditor.FileEditorProvider;
import com.intellij.openapi.fileEditor.TextEditor;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.UserDataHolderBase;
import com.intellij.openapi.vfs.VirtualFile;

import javax.swing.JComponent;

/**
 * Accepts any file that is neither a directory nor of a binary type, and makes its editor at once
 * over the file's document, showing the editor's own component.
 */
public class PsiAwareTextEditorProvider implements FileEditorProvider {
    @Override
    public boolean accept(Project project, VirtualFile file) {
        return !file.isDirectory() && !file.getFileType().isBinary();
    }

    @Override
    public FileEditor createEditor(Project project, VirtualFile file) {
        Document document = FileDocumentManager.getInstance().getDocument(file);
        Editor editor = new EditorImpl(document, project, file);
        class FileTextEditor extends UserDataHolderBase implements TextEditor {
            @Override
            public Editor getEditor() {
                return editor;
            }

            @Override
            public VirtualFile getFile() {
                return file;
            }

            @Override
            public JComponent getComponent() {
                return editor.getComponent();
            }
        }
        return new FileTextEditor();
    }

    @Override
    public String getEditorTypeId() {
        return "text-editor";
    }

    @Override
    public FileEditorPolicy getPolicy() {
        return FileEditorPolicy.NONE;
    }
}
