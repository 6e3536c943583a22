/*
 * Replacement for FileUtils of the LSP client library lsp4intellij, which no registry serves: turns the
 * platform's files into the URIs the language-server protocol uses.
 */
package org.wso2.lsp4intellij.utils;

import com.intellij.openapi.vfs.VirtualFile;

import java.io.File;

import org.jetbrains.annotations.Nullable;

public final class FileUtils {
    private FileUtils() {
    }

    /**
     * The file URI of a file on disk, or null when the file has no path.
     */
    @Nullable
    public static String VFSToURI(@Nullable VirtualFile file) {
        if (file == null || file.getPath().isEmpty()) {
            return null;
        }
        return new File(file.getPath()).toURI().toString();
    }
}
