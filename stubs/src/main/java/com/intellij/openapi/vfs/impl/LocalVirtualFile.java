/*
 * Stand-in for the IDE's local virtual file: a file on disk that can be read and written.
 */
package com.intellij.openapi.vfs.impl;

import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.openapi.vfs.local.CoreLocalVirtualFile;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.stream.Stream;

public class LocalVirtualFile extends CoreLocalVirtualFile {
    private final LocalFileSystem fileSystem;
    private final Path path;

    public LocalVirtualFile(LocalFileSystem fileSystem, Path path) {
        super(fileSystem, path);
        this.fileSystem = fileSystem;
        this.path = path;
    }

    /** The file at a path: a folder or a file, as the host's file system makes them. */
    public static LocalVirtualFile of(LocalFileSystem fileSystem, Path path) {
        // Each call makes a new object, unlike the IDE, which gives back a cached instance for a
        // file.
        return Files.isDirectory(path) ? new com.intellij.openapi.vfs.newvfs.impl.VirtualDirectoryImpl(fileSystem, path)
            : new com.intellij.openapi.vfs.newvfs.impl.VirtualFileImpl(fileSystem, path);
    }

    @Override
    public boolean isWritable() {
        return Files.isWritable(path);
    }

    @Override
    public VirtualFile getParent() {
        Path parent = path.getParent();
        return parent == null ? null : of(fileSystem, parent);
    }

    @Override
    public VirtualFile[] getChildren() {
        if (!Files.isDirectory(path)) {
            return VirtualFile.EMPTY_ARRAY;
        }
        try (Stream<Path> list = Files.list(path)) {
            return list.sorted().map(child -> of(fileSystem, child)).toArray(VirtualFile[]::new);
        } catch (IOException e) {
            return VirtualFile.EMPTY_ARRAY;
        }
    }

    @Override
    public VirtualFile findChild(String name) {
        Path child = path.resolve(name);
        return Files.exists(child) ? of(fileSystem, child) : null;
    }

    @Override
    public OutputStream getOutputStream(Object requestor, long newModificationStamp, long newTimeStamp) {
        return new ByteArrayOutputStream() {
            @Override
            public void close() throws IOException {
                LocalFileSystem.changing(new com.intellij.openapi.vfs.newvfs.events.VFileContentChangeEvent(requestor,
                    LocalVirtualFile.this, getModificationStamp(), newModificationStamp), () -> Files.write(path,
                    toByteArray()));
            }
        };
    }

    /**
     * Reads the disk on each call, unlike the IDE, which may serve contents it has cached.
     */
    @Override
    public byte[] contentsToByteArray() throws IOException {
        return Files.readAllBytes(path);
    }
}
