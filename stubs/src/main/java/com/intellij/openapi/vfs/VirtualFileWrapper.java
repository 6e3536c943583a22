// Stand-in for the host's VirtualFileWrapper: a file on disk that may not exist yet (the answer of a save dialog).
package com.intellij.openapi.vfs;

import java.io.File;

public class VirtualFileWrapper {
    private final File file;

    public VirtualFileWrapper(File file) {
        this.file = file;
    }

    public File getFile() {
        return file;
    }

    public VirtualFile getVirtualFile() {
        return LocalFileSystem.getInstance().refreshAndFindFileByIoFile(file);
    }

    public boolean exists() {
        return file.exists();
    }
}
