/*
 * Tracks, for each visual file, a set of registered file paths and directory paths, and reports
 * whether any of them changed since the last check. The static registerFile and registerDir calls
 * create a ReloadManager on demand in instanceMap, keyed by the visual file's canonical path.
 * isUpdated runs that instance's check, which compares modification times with the instance's
 * checkTime and with the shared copyTime, then resets checkTime. unregister drops the whole entry,
 * and registration with a null canonical path is ignored.
 */
package com.huawei.bitfun.uidesigner.manager;

import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.fileEditor.FileDocumentManager;
import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.openapi.vfs.VfsUtilCore;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.openapi.vfs.VirtualFileVisitor;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

/**
 * 文件重新加载管理
 */
public class ReloadManager {
    private static final Logger logger = Logger.getInstance(ReloadManager.class);

    /**
     * Each value owns its own cache, folderCache and checkTime, so checks for one visual file do
     * not disturb another.
     */
    private static final Map<String, ReloadManager> instanceMap = new HashMap<>();

    /**
     * Shared by all instances: a copy time later than an instance's checkTime makes that
     * instance's next check report an update, even when no file content changed.
     */
    private static long copyTime = new Date().getTime();

    /**
     * 设置复制时间戳
     *
     * @param time 当前复制操作时间
     */
    public static void setCopyTime(long time) {
        // Example: an instance was last checked at 1000 and setCopyTime(1500) is called. checkTime
        // < copyTime is now true for each existing registered file, so the next isUpdated returns
        // true.
        copyTime = time;
    }

    /**
     * 注册虚拟文件
     *
     * @param visual        可视化文件
     * @param registerFile 需要注册的虚拟文件
     */
    public static void registerFile(@NotNull VirtualFile visual, @NotNull VirtualFile registerFile) {
        String visualPath = visual.getCanonicalPath();
        String filePath = registerFile.getCanonicalPath();
        if (Objects.isNull(visualPath) || Objects.isNull(filePath)) {
            return;
        }
        registerFile(visualPath, filePath);
    }

    /**
     * 注册虚拟文件
     *
     * @param visual     可视化文件
     * @param registerFile 需要注册的真实文件
     */
    public static void registerFile(@NotNull VirtualFile visual, @NotNull File registerFile) {
        String visualPath = visual.getCanonicalPath();
        if (Objects.isNull(visualPath))  {
            return;
        }

        // File.getCanonicalPath can throw IOException; in that case the file is only logged and is
        // not registered.
        try {
            registerFile(visualPath, registerFile.getCanonicalPath());
        } catch (IOException e) {
            logger.error("Try to read " + registerFile);
        }
    }

    /**
     * 注册虚拟文件
     *
     * @param visual    可视化文件
     * @param registerFile 需要注册的文件
     */
    public static void registerFile(@NotNull VirtualFile visual, @NotNull String registerFile) {
        String visualPath = visual.getCanonicalPath();
        if (Objects.isNull(visualPath)) {
            return;
        }
        registerFile(visualPath, registerFile);
    }

    /**
     * 注册需要校验的路径下的文件
     *
     * @param visualPath 可视化文件路径
     * @param filePath   注册的文件路径
     */
    private static void registerFile(@NotNull String visualPath, @NotNull String filePath) {
        // Registering the same path twice has no further effect because cache is a set.
        ReloadManager instance = instanceMap.get(visualPath);
        if (instance == null) {
            instance = new ReloadManager();
            instanceMap.put(visualPath, instance);
        }
        instance.cache.add(filePath);
    }

    /**
     * 注册虚拟文件夹
     *
     * @param visual    可视化文件
     * @param registerDir 需要注册的真实文件夹
     */
    public static void registerDir(@NotNull VirtualFile visual, @NotNull File registerDir) {
        String visualPath = visual.getCanonicalPath();
        if (Objects.isNull(visualPath)) {
            return;
        }
        try {
            registerDir(visualPath, registerDir.getCanonicalPath());
        } catch (IOException e) {
            logger.error("Try to read " + registerDir);
        }
    }

    /**
     * 注册文件夹
     *
     * @param visualPath 可视化文件路径
     * @param dirPath   文件夹路径
     */
    private static void registerDir(@NotNull String visualPath, @NotNull String dirPath) {
        // Uses the same lazy creation as registerFile, but the path goes into folderCache, whose
        // contents are walked recursively on each check.
        ReloadManager instance = instanceMap.get(visualPath);
        if (instance == null) {
            instance = new ReloadManager();
            instanceMap.put(visualPath, instance);
        }
        instance.folderCache.add(dirPath);
    }

    /**
     * 注销可视化文件下的所有文件
     *
     * @param visual 可视化文件
     */
    public static void unregister(@NotNull VirtualFile visual) {
        String visualPath = visual.getCanonicalPath();
        // After this, isUpdated for the same visual file returns false until something is
        // registered again.
        instanceMap.remove(visualPath);
    }

    /**
     * 判断一个可视化文件所对应的虚拟文件是否更新/新增/删除
     *
     * @param visual  可视化文件
     * @return 是否进行过更新
     */
    public static boolean isUpdated(@NotNull VirtualFile visual) {
        String visualPath = visual.getCanonicalPath();
        // A visual file that was never registered, or was unregistered, counts as not updated.
        if (Objects.isNull(visualPath) || !instanceMap.containsKey(visualPath)) {
            return false;
        }
        ReloadManager instance = instanceMap.get(visualPath);
        return instance.check();
    }

    /**
     * A registered path that no longer resolves is removed from cache and counts as an update, so
     * a deletion is reported once. A file with unsaved editor changes counts as updated, and its
     * document is saved to disk. Otherwise the disk modification time is compared with checkTime
     * and copyTime. The loop never stops early, so one pass prunes each vanished entry and saves
     * each modified document.
     */
    private boolean checkFiles() {
        boolean isUpdated = false;
        Iterator<String> iterator = cache.iterator();
        while (iterator.hasNext()) {
            String path = iterator.next();
            VirtualFile file = LocalFileSystem.getInstance().findFileByPath(path);
            if (file == null) {
                iterator.remove();
                isUpdated = true;
                continue;
            }

            FileDocumentManager fileDocumentManager = FileDocumentManager.getInstance();
            if (fileDocumentManager.isFileModified(file)) {
                isUpdated = true;
                Document document = fileDocumentManager.getDocument(file);
                if (document != null) {
                    fileDocumentManager.saveDocument(document);
                }
                continue;
            }

            File fileToCheck = new File(path);
            if (fileToCheck.exists()) {
                if (checkTime < fileToCheck.lastModified() || checkTime < copyTime) {
                    isUpdated = true;
                }
            }
        }

        return isUpdated;
    }

    /**
     * A directory that cannot be found is skipped but stays in folderCache. For each found
     * directory, every collected entry whose canonical path passes isValidPath is compared against
     * checkTime and copyTime.
     */
    private boolean checkDir() {
        boolean isUpdated = false;
        Iterator<String> iteratorDir = folderCache.iterator();
        while (iteratorDir.hasNext()) {
            String path = iteratorDir.next();
            VirtualFile dir = LocalFileSystem.getInstance().findFileByPath(path);
            if (dir == null) {
                continue;
            }

            Collection<VirtualFile> files = getAllSubFiles(dir);
            for (VirtualFile file : files) {
                String dirPath = file.getCanonicalPath();
                if (dirPath == null || !isValidPath(dirPath)) {
                    continue;
                }

                File fileToCheck = new File(dirPath);
                if (file.exists()) {
                    if (checkTime < fileToCheck.lastModified()
                            || checkTime < copyTime) {
                        isUpdated = true;
                    }
                }
            }
        }

        return isUpdated;
    }

    private boolean check() {
        // The || short-circuits, so checkDir is not run when a registered file already changed.
        // checkTime is reset after the checks, so a change is reported once and later calls see
        // only newer modification times.
        boolean isUpdated = checkFiles() || checkDir();
        checkTime = new Date().getTime();
        return isUpdated;
    }

    /**
     * Canonical paths of individually registered files; entries whose file vanishes are removed
     * during checkFiles.
     */
    private final Set<String> cache = new HashSet<>();

    /**
     * Canonical directory paths; unlike cache, entries here are never removed by a check.
     */
    private final Set<String> folderCache = new HashSet<>();

    /**
     * Creation time, or the time of the last check; a modification time equal to or earlier than
     * this is not reported, since the comparisons are strict.
     */
    private long checkTime = new Date().getTime();

    private static Collection<VirtualFile> getAllSubFiles(VirtualFile virtualFile) {
        Collection<VirtualFile> list = new ArrayList<>();
        // Collects directories and plain files, recursively.
        VfsUtilCore.visitChildrenRecursively(virtualFile, new VirtualFileVisitor() {
            @Override
            public boolean visitFile(@NotNull VirtualFile file) {
                list.add(file);
                // Returning the default answer from super lets the visitor descend into each
                // subdirectory, so every level below the given directory is collected.
                return super.visitFile(file);
            }
        });
        return list;
    }

    /**
     * 判断路径中是否包含特殊字符
     *
     * @param path 需要校验的文件地址
     * @return boolean 包含特殊字符时返回true
     */
    public static boolean isValidPath(String path) {
        // Returns true when the path contains any of slash, newline, carriage return, tab, NUL,
        // form feed, backtick, ?, *, <, >, |, double quote or colon. Because matches needs the
        // whole string to match, the pattern has .* on both sides. Example: "a/b" gives true and
        // "ab" gives false.
        return path.matches(".*[/\n\r\t\0\f`?*\\<>|\":].*");
    }
}
