/*
 * Stand-in for the IDE's VfsImplUtil: finds the files of an archive file system (through the core's jar file
 * system) and keeps one archive handler per archive.
 */
package com.intellij.openapi.vfs.newvfs;

import com.intellij.openapi.vfs.StandardFileSystems;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.openapi.vfs.impl.ArchiveHandler;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Function;

public final class VfsImplUtil {
    private static final Map<String, ArchiveHandler> HANDLERS = new ConcurrentHashMap<>();

    private VfsImplUtil() {
    }

    public static VirtualFile findFileByPath(ArchiveFileSystem fileSystem, String path) {
        String rootPath = fileSystem.extractRootPath(path);
        VirtualFile root = StandardFileSystems.jar().findFileByPath(fileSystem.extractLocalPath(rootPath) + "!/");
        String entry = path.substring(rootPath.length());
        return root == null || entry.isEmpty() ? root : root.findFileByRelativePath(entry);
    }

    /**
     * This stub does a full lookup, unlike the IDE's method, which gives only files that are
     * already cached.
     */
    public static VirtualFile findFileByPathIfCached(ArchiveFileSystem fileSystem, String path) {
        return findFileByPath(fileSystem, path);
    }

    public static VirtualFile refreshAndFindFileByPath(ArchiveFileSystem fileSystem, String path) {
        // No refresh comes before the lookup here, unlike the IDE's method.
        return findFileByPath(fileSystem, path);
    }

    public static void refresh(ArchiveFileSystem fileSystem, boolean asynchronous) {
    }

    @SuppressWarnings("unchecked")
    public static <T extends ArchiveHandler> T getHandler(ArchiveFileSystem fileSystem, VirtualFile entryFile,
                                                          Function<String, T> producer) {
        String localPath = fileSystem.extractLocalPath(fileSystem.extractRootPath(entryFile.getPath()));
        return (T) HANDLERS.computeIfAbsent(localPath, producer);
    }
}
