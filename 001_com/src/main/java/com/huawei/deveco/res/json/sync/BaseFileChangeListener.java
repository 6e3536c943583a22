/*
 * Provides the shared base for PSI listeners that watch JSON files. Every tree-change callback
 * does nothing here, so a subclass overrides only the events it reacts to. When a subclass decides
 * an edit matters, it calls notifyStateChanged, which flags the file in SyncNotificationManager
 * and then asks the editor notifications to refresh. isAvailableFile lets a subclass limit itself
 * to one JSON file identified by its path.
 */
package com.huawei.deveco.res.json.sync;

import com.intellij.json.JsonFileType;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.io.FileUtil;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiTreeChangeEvent;
import com.intellij.psi.PsiTreeChangeListener;
import com.intellij.ui.AppUIUtil;
import com.intellij.ui.EditorNotifications;

import org.jetbrains.annotations.NotNull;

/**
 * Base PSI change listener that flags changed JSON files for sync notifications
 */
abstract class BaseFileChangeListener implements PsiTreeChangeListener {
    /**
     * Each callback from here down to propertyChanged is empty; subclasses override the
     * before/after pair they need to compare snapshots.
     */
    @Override
    public void beforeChildAddition(@NotNull PsiTreeChangeEvent psiTreeChangeEvent) {
    }

    @Override
    public void beforeChildRemoval(@NotNull PsiTreeChangeEvent psiTreeChangeEvent) {
    }

    @Override
    public void beforeChildReplacement(@NotNull PsiTreeChangeEvent psiTreeChangeEvent) {
    }

    @Override
    public void beforeChildMovement(@NotNull PsiTreeChangeEvent psiTreeChangeEvent) {
    }

    @Override
    public void beforeChildrenChange(@NotNull PsiTreeChangeEvent psiTreeChangeEvent) {
    }

    @Override
    public void beforePropertyChange(@NotNull PsiTreeChangeEvent psiTreeChangeEvent) {
    }

    @Override
    public void childAdded(@NotNull PsiTreeChangeEvent psiTreeChangeEvent) {
    }

    @Override
    public void childRemoved(@NotNull PsiTreeChangeEvent psiTreeChangeEvent) {
    }

    @Override
    public void childReplaced(@NotNull PsiTreeChangeEvent psiTreeChangeEvent) {
    }

    @Override
    public void childrenChanged(@NotNull PsiTreeChangeEvent psiTreeChangeEvent) {
    }

    @Override
    public void childMoved(@NotNull PsiTreeChangeEvent psiTreeChangeEvent) {
    }

    @Override
    public void propertyChanged(@NotNull PsiTreeChangeEvent psiTreeChangeEvent) {
    }

    /**
     * Events without a PSI file or without a backing virtual file are ignored, so only real
     * on-disk files ever get flagged.
     */
    protected void notifyStateChanged(PsiTreeChangeEvent psiTreeChangeEvent) {
        PsiFile file = psiTreeChangeEvent.getFile();
        if (file == null) {
            return;
        }
        VirtualFile virtualFile = file.getVirtualFile();
        if (virtualFile == null) {
            return;
        }
        Project project = file.getProject();
        SyncNotificationManager notificationManager = SyncNotificationManager.getInstance(project);
        // The flag is recorded before the refresh is scheduled, so when the providers recompute
        // notifications their isFileChanged check already sees this file.
        notificationManager.addFileChangedFlag(virtualFile);
        // The refresh runs later on the UI thread and is skipped if the project has been disposed
        // by then.
        AppUIUtil.invokeLaterIfProjectAlive(project, () -> {
            EditorNotifications editorNotifications = EditorNotifications.getInstance(project);
            editorNotifications.updateNotifications(virtualFile);
        });
    }

    /**
     * Returns true only for a JSON-typed file whose canonical path equals expectPath; null files,
     * other file types and files with an empty canonical path all give false.
     */
    protected static boolean isAvailableFile(PsiFile psiFile, String expectPath) {
        if (psiFile == null || psiFile.getFileType() != JsonFileType.INSTANCE) {
            // 1. 文件为空异常 2. 文件类型不为JSON类型 不关心
            return false;
        }
        String filePath = psiFile.getVirtualFile().getCanonicalPath();
        if (StringUtil.isEmpty(filePath)) {
            return false;
        }
        // Both paths are converted to forward slashes before comparing, so "C:\m\config.json" and
        // "C:/m/config.json" are treated as the same file.
        return StringUtil.equals(FileUtil.toSystemIndependentName(filePath), FileUtil.toSystemIndependentName(expectPath));
    }
}
