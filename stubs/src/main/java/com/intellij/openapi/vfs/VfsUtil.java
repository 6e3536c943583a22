/*
 * Stand-in for the IDE's VfsUtil: helpers over the local virtual file system.
 */
package com.intellij.openapi.vfs;

import com.intellij.openapi.fileTypes.FileTypeRegistry;
import com.intellij.util.Processor;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

public class VfsUtil extends VfsUtilCore {
    /** Walks the files under root, root first, skipping ignored ones; stops when the processor returns false. */
    public static boolean processFileRecursivelyWithoutIgnored(VirtualFile root,
                                                               Processor<? super VirtualFile> processor) {
        FileTypeRegistry registry = FileTypeRegistry.getInstance();
        return iterateChildrenRecursively(root, file -> !registry.isFileIgnored(file), processor::process);
    }

    /** The parent folder of a path or URL (up to its last '/'), or null. */
    public static String getParentDir(String url) {
        int end = url == null ? -1 : url.lastIndexOf('/');
        return end < 0 ? null : url.substring(0, end);
    }

    /** The children of a directory that the filter accepts. */
    public static List<VirtualFile> getChildren(VirtualFile dir, VirtualFileFilter filter) {
        List<VirtualFile> children = new ArrayList<>();
        for (VirtualFile child : dir.getChildren()) {
            if (filter.accept(child)) {
                children.add(child);
            }
        }
        return children;
    }

    /**
     * refreshIfNeeded is ignored, unlike the IDE, which refreshes a file it does not know yet; the
     * local file system here looks at the disk on each lookup.
     */
    public static VirtualFile findFileByIoFile(File file, boolean refreshIfNeeded) {
        return LocalFileSystem.getInstance().findFileByIoFile(file);
    }

    public static VirtualFile findFile(Path file, boolean refreshIfNeeded) {
        return LocalFileSystem.getInstance().findFileByNioFile(file);
    }

    public static VirtualFile createDirectories(String directoryPath) throws IOException {
        Files.createDirectories(Paths.get(directoryPath));
        return LocalFileSystem.getInstance().findFileByPath(directoryPath);
    }

    public static VirtualFile createDirectoryIfMissing(VirtualFile parent, String relativePath) throws IOException {
        return createDirectories(Paths.get(parent.getPath(), relativePath).toString());
    }

    public static VirtualFile createDirectoryIfMissing(String directoryPath) throws IOException {
        return createDirectories(directoryPath);
    }

    public static VirtualFile getUserHomeDir() {
        return LocalFileSystem.getInstance().findFileByPath(System.getProperty("user.home"));
    }

    public static VirtualFile refreshAndFindChild(VirtualFile directory, String name) {
        return directory.findChild(name);
    }

    public static void saveText(VirtualFile file, String text) throws IOException {
        file.setBinaryContent(text.getBytes(file.getCharset() == null ? StandardCharsets.UTF_8 : file.getCharset()));
    }

    /**
     * An empty body, unlike the IDE, which marks the files dirty and refreshes them; the local
     * files here are read from disk on each lookup.
     */
    public static void markDirtyAndRefresh(boolean async, boolean recursive, boolean reloadChildren,
        VirtualFile... files) {
    }

    public static void markDirtyAndRefresh(boolean async, boolean recursive, boolean reloadChildren, File... files) {
    }

    public static List<VirtualFile> collectChildrenRecursively(VirtualFile root) {
        List<VirtualFile> result = new ArrayList<>();
        visitChildrenRecursively(root, new VirtualFileVisitor<Void>(VirtualFileVisitor.NO_FOLLOW_SYMLINKS) {
            @Override
            public boolean visitFile(VirtualFile file) {
                result.add(file);
                return true;
            }
        });
        return result;
    }

    /**
     * Returns the file itself, even for an archive entry, unlike the IDE, which gives the local
     * archive file that holds it.
     */
    public static VirtualFile getLocalFile(VirtualFile file) {
        return file;
    }


    /** Copies the children of a folder into another, folders recursively; a filter may leave some out. */
    public static void copyDirectory(Object requestor, VirtualFile fromDir, VirtualFile toDir, VirtualFileFilter filter)
        throws IOException {
        for (VirtualFile child : fromDir.getChildren()) {
            if (filter != null && !filter.accept(child)) {
                continue;
            }
            if (child.isDirectory()) {
                copyDirectory(requestor, child, toDir.createChildDirectory(requestor, child.getName()), filter);
            } else {
                copyFile(requestor, child, toDir);
            }
        }
    }
}
