/*
 * Stand-in for the IDE's FileEditorProviderManager: the registered editor providers that accept a file.
 */
package com.intellij.openapi.fileEditor.ex;

import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.fileEditor.FileEditorProvider;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;

/**
 * Gives the registered providers whose accept takes the file, in extension-list order, or none
 * while the extension point is not registered.
 */
public final class FileEditorProviderManager {
    private static final FileEditorProviderManager INSTANCE = new FileEditorProviderManager();

    public static FileEditorProviderManager getInstance() {
        return INSTANCE;
    }

    public FileEditorProvider[] getProviders(Project project, VirtualFile file) {
        if (!ApplicationManager.getApplication().getExtensionArea()
            .hasExtensionPoint(FileEditorProvider.EP_FILE_EDITOR_PROVIDER.getName())) {
            return new FileEditorProvider[0];
        }
        return FileEditorProvider.EP_FILE_EDITOR_PROVIDER.getExtensionList().stream()
            .filter(provider -> provider.accept(project, file)).toArray(FileEditorProvider[]::new);
    }
}
