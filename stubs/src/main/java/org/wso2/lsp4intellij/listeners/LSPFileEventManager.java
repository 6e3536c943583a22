/*
 * Replacement for the LSP client library's file event manager (no registry serves the library): tells the
 * language servers of the projects holding a file that it was created, changed, deleted or renamed
 * (workspace/didChangeWatchedFiles).
 */
package org.wso2.lsp4intellij.listeners;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;

import java.util.Collections;

import org.eclipse.lsp4j.DidChangeWatchedFilesParams;
import org.eclipse.lsp4j.FileChangeType;
import org.eclipse.lsp4j.FileEvent;
import org.wso2.lsp4intellij.IntellijLanguageClient;
import org.wso2.lsp4intellij.client.languageserver.requestmanager.RequestManager;
import org.wso2.lsp4intellij.client.languageserver.wrapper.LanguageServerWrapper;
import org.wso2.lsp4intellij.utils.FileUtils;

public class LSPFileEventManager {
    /**
     * A file was created. Folders and files of every extension are told when allFiles is set; else only files a
     * server takes.
     */
    public static void fileCreated(VirtualFile file, boolean allFiles) {
        String uri = FileUtils.VFSToURI(file);
        if (uri == null || !allFiles && !FileUtils.isFileSupported(file)) {
            return;
        }
        FileUtils.findProjectsFor(file).forEach(project ->
            changedConfiguration(uri, FileUtils.projectToUri(project), FileChangeType.Created));
    }

    /** A file of the project was deleted; as fileCreated for allFiles. */
    public static void fileDeleted(VirtualFile file, Project project, boolean allFiles) {
        String uri = FileUtils.VFSToURI(file);
        if (uri == null || !allFiles && !FileUtils.isFileSupported(file)) {
            return;
        }
        changedConfiguration(uri, FileUtils.projectToUri(project), FileChangeType.Deleted);
    }

    /** A file was renamed: its old URI is deleted and its new one created. */
    public static void fileRenamed(VirtualFile file, String oldName) {
        String newUri = FileUtils.VFSToURI(file);
        String parentUri = FileUtils.VFSToURI(file.getParent());
        if (newUri == null || parentUri == null) {
            return;
        }
        FileUtils.findProjectsFor(file).forEach(project -> {
            changedConfiguration(parentUri + "/" + oldName, FileUtils.projectToUri(project), FileChangeType.Deleted);
            changedConfiguration(newUri, FileUtils.projectToUri(project), FileChangeType.Created);
        });
    }

    /** Sends the change of the file with that URI to every initialized server of the project with that URI. */
    public static void changedConfiguration(String uri, String projectUri, FileChangeType type) {
        DidChangeWatchedFilesParams params =
            new DidChangeWatchedFilesParams(Collections.singletonList(new FileEvent(uri, type)));
        for (LanguageServerWrapper wrapper : IntellijLanguageClient.getAllServerWrappers(projectUri)) {
            RequestManager requestManager = wrapper.getRequestManager();
            if (requestManager != null) {
                requestManager.didChangeWatchedFiles(params);
            }
        }
    }
}
