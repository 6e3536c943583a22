/*
 * Forwards the creation and deletion of C/C++ source files in the virtual file system to the
 * language server's file event manager. Both overrides filter through isCppFile, so directories
 * and files whose extension is absent or outside NO_CCE_EXTENSIONS are ignored. Other events keep
 * the base listener's handling.
 */
package com.huawei.histudio.cpp.lsp;

import com.huawei.histudio.cpp.constant.FileExtensions;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.openapi.vfs.VirtualFileEvent;

import org.jetbrains.annotations.NotNull;
import org.wso2.lsp4intellij.listeners.LSPFileEventManager;
import org.wso2.lsp4intellij.listeners.VFSListener;
import org.wso2.lsp4intellij.utils.FileUtils;

/**
 * File system listener of the C/C++ language server: besides renames, C/C++ files created or deleted are told to
 * the server as watched-file changes.
 */
public class CppVFSListener extends VFSListener {
    @Override
    public void fileCreated(@NotNull VirtualFileEvent event) {
        if (isCppFile(event.getFile())) {
            LSPFileEventManager.fileCreated(event.getFile(), true);
        }
    }

    /**
     * A deletion is reported once for each project that FileUtils finds holding the file, just
     * before the file is removed.
     */
    @Override
    public void beforeFileDeletion(@NotNull VirtualFileEvent event) {
        VirtualFile file = event.getFile();
        if (isCppFile(file)) {
            for (Project project : FileUtils.findProjectsFor(file)) {
                LSPFileEventManager.fileDeleted(file, project, true);
            }
        }
    }

    private static boolean isCppFile(VirtualFile file) {
        // getExtension is null for a name without an extension, so that case is checked before the
        // set lookup.
        return !file.isDirectory() && file.getExtension() != null
            && FileExtensions.NO_CCE_EXTENSIONS.contains(file.getExtension());
    }
}
