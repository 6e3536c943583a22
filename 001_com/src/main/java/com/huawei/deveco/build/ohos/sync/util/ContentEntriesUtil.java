/*
 * Helpers for IntelliJ module content entries: find an entry's root on disk, test whether a path
 * lies under that root, pick the first entry that holds a path, mark a folder as excluded, and add
 * a content entry rooted at the project base folder. The containment test in isPathInContentEntry,
 * built on findContentEntryPath, is shared by the exclusion and lookup methods, so both act only
 * on paths under an entry's root. findContentEntries changes the model it is given and does not
 * commit it, so committing stays with the caller.
 */
package com.huawei.deveco.build.ohos.sync.util;

import com.huawei.deveco.build.ohos.util.FileUtils;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.roots.ContentEntry;
import com.intellij.openapi.roots.ExcludeFolder;
import com.intellij.openapi.roots.ModifiableRootModel;
import com.intellij.openapi.util.io.FileUtil;
import com.intellij.openapi.vfs.VfsUtil;
import com.intellij.openapi.vfs.VfsUtilCore;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.openapi.vfs.VirtualFileManager;

import java.io.File;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.stream.Stream;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * 获取 content roots
 *
 */
public final class ContentEntriesUtil {
    private ContentEntriesUtil() {
    }

    /**
     * 添加排除目录
     * @param contentEntry the content entry to add the excluded folder to
     * @param folderPath the path to the folder to exclude
     * @return true, if the folder was successfully marked as excluded folder
     */
    public static boolean addExcludedFolder(@NotNull ContentEntry contentEntry, @NotNull File folderPath) {
        // Folders outside the entry's root get no exclusion, and false tells the caller that
        // nothing changed.
        if (!isPathInContentEntry(folderPath, contentEntry)) {
            return false;
        }
        // The exclusion is recorded by URL, so getFile() on it may return null while the folder is
        // not yet in the virtual file system.
        ExcludeFolder excludeFolder = contentEntry.addExcludeFolder(FileUtils.pathToIdeaUrl(folderPath));
        VirtualFile excludedFolderVirtualFile = excludeFolder.getFile();
        if (excludedFolderVirtualFile == null) {
            // Loads the folder into the virtual file system from disk; this can still be null if
            // the folder does not exist.
            excludedFolderVirtualFile = VirtualFileManager.getInstance()
                .refreshAndFindFileByNioPath(folderPath.toPath());
        }
        if (excludedFolderVirtualFile != null) {
            // Synchronous, non-recursive refresh of just this folder. True is returned even when
            // no virtual file was found, because the exclusion is already recorded.
            excludedFolderVirtualFile.refresh(false, false);
        }
        return true;
    }

    /**
     * 根据一个path 查询parent 的 ContentEntry
     */
    @Nullable
    public static ContentEntry findParentContentEntry(
        @NotNull File path,
        @NotNull Stream<ContentEntry> contentEntries
    ) {
        // Stream order decides the result: the first entry whose root contains the path wins, even
        // if a later, nested entry fits more closely. The stream is consumed here.
        Optional<ContentEntry> result = contentEntries
            .filter(contentEntry -> isPathInContentEntry(path, contentEntry))
            .findFirst();
        // Null when no entry contains the path.
        return result.isPresent() ? result.get() : null;
    }

    /**
     * 判断path是否在容器集合中
     */
    public static boolean isPathInContentEntry(@NotNull File path, @NotNull ContentEntry contentEntry) {
        // Non-strict check, so the root itself counts as inside: with root /p, both /p and /p/a
        // give true and /pa gives false.
        return FileUtil.isAncestor(findContentEntryPath(contentEntry), path, false);
    }

    /**
     * Falls back to the entry's URL when its root has no virtual file, so containment checks still
     * work for folders not loaded in the virtual file system.
     */
    @NotNull
    private static File findContentEntryPath(@NotNull ContentEntry contentEntry) {
        VirtualFile rootFile = contentEntry.getFile();
        if (rootFile == null) {
            String path = VfsUtilCore.urlToPath(contentEntry.getUrl());
            return new File(path);
        }
        return VfsUtilCore.virtualToIoFile(rootFile);
    }

    /**
     * Adds one content entry rooted at the project base folder to the given model and returns it
     * in a one-element list.
     */
    public static List<ContentEntry> findContentEntries(ModifiableRootModel modifiableRootModel, Project project) {
        List<ContentEntry> result = new ArrayList<>();
        // requireNonNull throws NullPointerException when the project has no base path; the true
        // argument lets the lookup refresh the virtual file system.
        VirtualFile rootVirtualFile = VfsUtil.findFile(Paths.get(Objects.requireNonNull(project.getBasePath())), true);
        // Only checked when assertions are enabled; otherwise a null folder is passed on to
        // addContentEntry.
        assert rootVirtualFile != null;

        ContentEntry contentEntry = modifiableRootModel.addContentEntry(rootVirtualFile);
        result.add(contentEntry);
        return result;
    }
}
