/*
 * Gives every PSI tree change callback an empty body, so subclasses override only the events they
 * need, and adds two helpers for them. notifyStateChanged sets a changed flag for the edited file
 * in the project's ProjectNotificationManager and then asks the editor notifications to refresh
 * for that file. BaseJsonChangedNotificationProvider reads that flag in collectNotificationData to
 * decide whether to show a panel. isAvailableFileName lets a subclass react only to one exact file
 * name.
 */
package com.huawei.deveco.res.ohos.json.sync;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiTreeChangeEvent;
import com.intellij.psi.PsiTreeChangeListener;
import com.intellij.ui.AppUIUtil;
import com.intellij.ui.EditorNotifications;

import org.jetbrains.annotations.NotNull;

/**
 * change listener
 *
 */
public abstract class BaseFileChangeListener implements PsiTreeChangeListener {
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
     * Returns without doing anything if the event has no PSI file or that file has no virtual
     * file. The flag is set before the refresh is queued, so when updateNotifications runs,
     * isFileChanged already reports true for this file.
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
        ProjectNotificationManager notificationManager = ProjectNotificationManager.getInstance(project);
        notificationManager.addFileChangedFlag(virtualFile);
        // The refresh is deferred to the UI thread and is skipped if the project has been disposed
        // by then.
        AppUIUtil.invokeLaterIfProjectAlive(project, () -> {
            EditorNotifications editorNotifications = EditorNotifications.getInstance(project);
            editorNotifications.updateNotifications(virtualFile);
        });
    }

    /**
     * Returns false for a null file or an empty name. Otherwise it compares exactly and
     * case-sensitively, so "cmakelists.txt" does not match "CMakeLists.txt".
     */
    protected static boolean isAvailableFileName(PsiFile psiFile, String allowFileName) {
        if (psiFile == null) {
            return false;
        }
        String name = psiFile.getName();
        if (StringUtil.isEmpty(name)) {
            return false;
        }
        return StringUtil.equals(name, allowFileName);
    }
}
