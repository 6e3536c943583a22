// Stand-in for the host's FileEditorWithProvider: an opened editor and the provider that made it.
package com.intellij.openapi.fileEditor.ex;

import com.intellij.openapi.fileEditor.FileEditor;
import com.intellij.openapi.fileEditor.FileEditorProvider;

public final class FileEditorWithProvider {
    private final FileEditor fileEditor;

    private final FileEditorProvider provider;

    public FileEditorWithProvider(FileEditor fileEditor, FileEditorProvider provider) {
        this.fileEditor = fileEditor;
        this.provider = provider;
    }

    public FileEditor getFileEditor() {
        return fileEditor;
    }

    public FileEditorProvider getProvider() {
        return provider;
    }
}
