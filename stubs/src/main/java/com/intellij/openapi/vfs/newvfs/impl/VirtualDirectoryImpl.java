// Stand-in for the host's VirtualDirectoryImpl: a folder of the local file system.
package com.intellij.openapi.vfs.newvfs.impl;

import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.openapi.vfs.impl.LocalVirtualFile;

import java.nio.file.Path;

public class VirtualDirectoryImpl extends LocalVirtualFile {
    public VirtualDirectoryImpl(LocalFileSystem fileSystem, Path path) {
        super(fileSystem, path);
    }
}
