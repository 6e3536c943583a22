/*
 * Stand-in for the IDE's ArchiveFileSystem: a file system over archives, whose paths are the archive's local path,
 * a separator and the entry. Here its files are those of the core's jar file system, which reads any zip.
 */
package com.intellij.openapi.vfs.newvfs;

import com.intellij.openapi.vfs.DeprecatedVirtualFileSystem;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.openapi.vfs.impl.ArchiveHandler;

import java.io.IOException;

public abstract class ArchiveFileSystem extends DeprecatedVirtualFileSystem {
    protected abstract boolean isCorrectFileType(VirtualFile local);

    protected abstract String extractLocalPath(String rootPath);

    protected abstract String composeRootPath(String localPath);

    protected abstract ArchiveHandler getHandler(VirtualFile entryFile);

    protected abstract String extractRootPath(String normalizedPath);

    /** The root of the archive that a local file is, or null when the file is not such an archive. */
    public VirtualFile getRootByLocal(VirtualFile file) {
        return isCorrectFileType(file) ? findFileByPath(composeRootPath(file.getPath())) : null;
    }

    public VirtualFile findFileByPathIfCached(String path) {
        return findFileByPath(path);
    }

    @Override
    protected void deleteFile(Object requestor, VirtualFile file) throws IOException {
        throw new IOException("Archives are read-only");
    }

    @Override
    protected void moveFile(Object requestor, VirtualFile file, VirtualFile newParent) throws IOException {
        throw new IOException("Archives are read-only");
    }

    @Override
    protected void renameFile(Object requestor, VirtualFile file, String newName) throws IOException {
        throw new IOException("Archives are read-only");
    }

    @Override
    public boolean isReadOnly() {
        return true;
    }
}
