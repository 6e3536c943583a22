/*
 * Stands in memory for a directory of an artifact path, with no content of its own. Opening an
 * input or output stream throws IOException, and the contents are an empty byte array.
 * getDirectory builds a folder from a Path and keeps that path's parent, which callers can read
 * back through getParentPath.
 */
package com.huawei.deveco.build.ohos.artifact.analyzer.file;

import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.testFramework.LightVirtualFileBase;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Path;

import org.jetbrains.annotations.NotNull;

public class ArtifactVirtualFolder extends LightVirtualFileBase {
    private static final long serialVersionUID = 4461751353150701131L;
    private final Path parentPath;

    public ArtifactVirtualFolder(String name, Path parentPath) {
        // Passes no file type and a modification stamp of -1 to the base light file.
        super(name, null, -1);
        this.parentPath = parentPath;
    }

    public Path getParentPath() {
        return parentPath;
    }

    @NotNull
    @Override
    public OutputStream getOutputStream(
            Object requestor,
            long newModificationStamp,
            long newTimeStamp) throws IOException {
        throw new IOException();
    }

    @Override
    public InputStream getInputStream() throws IOException {
        throw new IOException();
    }

    @NotNull
    @Override
    public byte[] contentsToByteArray() throws IOException {
        return new byte[0];
    }

    @Override
    public VirtualFile getParent() {
        return super.getParent();
    }

    /**
     * Returns null for a null path or one without a file name; otherwise each call creates a new
     * folder object, so two calls with the same path give distinct instances.
     */
    public static VirtualFile getDirectory(Path path) {
        if (path == null) {
            return null;
        }
        Path file = path.getFileName();
        if (file == null) {
            return null;
        }
        return new ArtifactVirtualFolder(file.toString(), path.getParent());
    }
}
