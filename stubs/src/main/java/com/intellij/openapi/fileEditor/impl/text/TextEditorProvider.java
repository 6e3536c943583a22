/*
 * Stand-in for the host's provider of text editors: a text file opens in the host's text editor (the file's document
 * in an editor, in a panel).
 */
package com.intellij.openapi.fileEditor.impl.text;

import com.intellij.openapi.fileEditor.FileEditor;
import com.intellij.openapi.fileEditor.FileEditorPolicy;
import com.intellij.openapi.fileEditor.FileEditorProvider;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;

public class TextEditorProvider implements FileEditorProvider {
    @Override
    public boolean accept(Project project, VirtualFile file) {
        return !file.isDirectory() && !file.getFileType().isBinary();
    }

    @Override
    public FileEditor createEditor(Project project, VirtualFile file) {
        return new PsiAwareTextEditorImpl(project, file, this);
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
