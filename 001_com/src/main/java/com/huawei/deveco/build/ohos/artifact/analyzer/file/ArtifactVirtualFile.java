/*
 * Holds a file's bytes in memory as an IntelliJ light virtual file named after the last element of
 * its path. Its parent is not stored as a file: each getParent call builds a new
 * ArtifactVirtualFolder from the saved parent path.
 */
package com.huawei.deveco.build.ohos.artifact.analyzer.file;

import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.testFramework.BinaryLightVirtualFile;

import java.nio.file.Path;

import org.jetbrains.annotations.NotNull;

public class ArtifactVirtualFile extends BinaryLightVirtualFile {
    private static final long serialVersionUID = -1846842610414385031L;
    private final Path parentPath;

    public ArtifactVirtualFile(String name, @NotNull byte[] content, Path parentPath) {
        super(name, content);
        this.parentPath = parentPath;
    }

    @Override
    public VirtualFile getParent() {
        return ArtifactVirtualFolder.getDirectory(parentPath);
    }

    /**
     * Returns null for a null path or one without a file name, such as a root; for a/b/c.txt the
     * name is c.txt and the parent path is a/b.
     */
    public static ArtifactVirtualFile create(Path path, byte[] content) {
        if (path == null) {
            return null;
        }
        Path file = path.getFileName();
        if (file == null) {
            return null;
        }
        return new ArtifactVirtualFile(file.toString(), content, path.getParent());
    }
}
