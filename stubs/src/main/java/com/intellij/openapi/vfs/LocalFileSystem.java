/*
 * Stand-in for the IDE's LocalFileSystem: the disk as a virtual file system. Built on the core's read-only local
 * file system, it hands out files that can be written, created, renamed, moved and deleted on disk; there is no
 * cache to refresh, so the refresh methods only look the file up again. Each change of a file's content, name or
 * place and each deletion made through it is published on the application's bus (VirtualFileManager.VFS_CHANGES),
 * before and after it is made (a creation is not: the core's creation event needs the IDE's own file system).
 */
package com.intellij.openapi.vfs;

import com.intellij.openapi.application.Application;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.vfs.impl.LocalVirtualFile;
import com.intellij.openapi.vfs.newvfs.BulkFileListener;
import com.intellij.openapi.vfs.newvfs.events.VFileDeleteEvent;
import com.intellij.openapi.vfs.newvfs.events.VFileEvent;
import com.intellij.openapi.vfs.newvfs.events.VFileMoveEvent;
import com.intellij.openapi.vfs.newvfs.events.VFilePropertyChangeEvent;
import com.intellij.openapi.vfs.local.CoreLocalFileSystem;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.Collection;
import java.util.Collections;

public class LocalFileSystem extends CoreLocalFileSystem {
    public static final String PROTOCOL = "file";

    public static LocalFileSystem getInstance() {
        return (LocalFileSystem) VirtualFileManager.getInstance().getFileSystem(PROTOCOL);
    }

    @Override
    public VirtualFile findFileByPath(String path) {
        return path == null ? null : findFileByNioFile(Paths.get(path.isEmpty() ? "/" : path));
    }

    @Override
    public VirtualFile findFileByIoFile(File file) {
        return file == null ? null : findFileByNioFile(file.toPath());
    }

    @Override
    public VirtualFile findFileByNioFile(Path file) {
        Path path = file.toAbsolutePath().normalize();
        return Files.exists(path) ? LocalVirtualFile.of(this, path) : null;
    }

    @Override
    public VirtualFile refreshAndFindFileByPath(String path) {
        return findFileByPath(path);
    }

    public VirtualFile refreshAndFindFileByIoFile(File file) {
        return findFileByIoFile(file);
    }

    public VirtualFile refreshAndFindFileByNioFile(Path file) {
        return findFileByNioFile(file);
    }

    public void refreshNioFiles(Collection<? extends Path> files) {
    }

    public void refreshNioFiles(Collection<? extends Path> files, boolean async, boolean recursive, Runnable onFinish) {
        if (onFinish != null) {
            onFinish.run();
        }
    }

    public Object addRootToWatch(String rootPath, boolean watchRecursively) {
        return null;
    }

    /** A change of the disk made through this file system: it is published before and after it is made. */
    public interface Change {
        void make() throws IOException;
    }

    public static void changing(VFileEvent event, Change change) throws IOException {
        Application application = ApplicationManager.getApplication();
        java.util.List<BulkFileListener> publishers = new java.util.ArrayList<>();
        if (application != null) {
            publishers.add(application.getMessageBus().syncPublisher(VirtualFileManager.VFS_CHANGES));
            // the open projects' buses hear it too (in the IDE they are the application bus's children)
            for (com.intellij.openapi.project.Project project
                : com.intellij.openapi.project.ProjectManager.getInstance().getOpenProjects()) {
                publishers.add(project.getMessageBus().syncPublisher(VirtualFileManager.VFS_CHANGES));
            }
        }
        publishers.forEach(publisher -> publisher.before(Collections.singletonList(event)));
        change.make();
        publishers.forEach(publisher -> publisher.after(Collections.singletonList(event)));
    }

    @Override
    public VirtualFile createChildFile(Object requestor, VirtualFile dir, String name) throws IOException {
        Path path = Paths.get(dir.getPath(), name);
        Files.createFile(path);
        return findFileByNioFile(path);
    }

    @Override
    public VirtualFile createChildDirectory(Object requestor, VirtualFile dir, String name) throws IOException {
        Path path = Paths.get(dir.getPath(), name);
        Files.createDirectory(path);
        return findFileByNioFile(path);
    }

    @Override
    public void deleteFile(Object requestor, VirtualFile file) throws IOException {
        changing(new VFileDeleteEvent(requestor, file), () -> delete(file));
    }

    private static void delete(VirtualFile file) throws IOException {
        Path root = Paths.get(file.getPath());
        if (Files.isDirectory(root)) {
            try (java.util.stream.Stream<Path> walk = Files.walk(root)) {
                for (Path path : (Iterable<Path>) walk.sorted(java.util.Comparator.reverseOrder())::iterator) {
                    Files.delete(path);
                }
            }
        } else {
            Files.deleteIfExists(root);
        }
    }

    @Override
    public void renameFile(Object requestor, VirtualFile file, String newName) throws IOException {
        Path path = Paths.get(file.getPath());
        changing(new VFilePropertyChangeEvent(requestor, file, VirtualFile.PROP_NAME, file.getName(), newName),
            () -> Files.move(path, path.resolveSibling(newName)));
    }

    @Override
    public void moveFile(Object requestor, VirtualFile file, VirtualFile newParent) throws IOException {
        changing(new VFileMoveEvent(requestor, file, newParent),
            () -> Files.move(Paths.get(file.getPath()), Paths.get(newParent.getPath(), file.getName())));
    }

    @Override
    public VirtualFile copyFile(Object requestor, VirtualFile file, VirtualFile newParent, String copyName)
        throws IOException {
        Path target = Paths.get(newParent.getPath(), copyName);
        Files.copy(Paths.get(file.getPath()), target, StandardCopyOption.REPLACE_EXISTING);
        return findFileByNioFile(target);
    }
}
