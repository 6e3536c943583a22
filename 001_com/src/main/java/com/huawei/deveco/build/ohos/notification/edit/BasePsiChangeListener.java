/*
 * Detects edits that change the hvigorVersion or dependency entries of an accepted PSI file.
 * Before a children change, it stores a snapshot of the file built by HvigorConfigJson5Builder in
 * a shared field. After the change, it builds a new snapshot and compares the two. When they
 * differ, it marks the file as changed in HvigorWrapperService and asks the editor notifications
 * for that file to refresh. Subclasses decide which files are accepted.
 */
package com.huawei.deveco.build.ohos.notification.edit;

import com.google.common.base.Objects;
import com.huawei.hvigor.service.HvigorWrapperService;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiTreeChangeEvent;
import com.intellij.psi.PsiTreeChangeListener;
import com.intellij.ui.AppUIUtil;
import com.intellij.ui.EditorNotifications;

import org.jetbrains.annotations.NotNull;

/**
 * summary of the class: 文本文件内容变化基类
 */
public abstract class BasePsiChangeListener implements PsiTreeChangeListener {
    @NotNull
    private static final Logger LOGGER = Logger.getInstance(BasePsiChangeListener.class);
    /**
     * hvigorConfigJson5信息对象
    */
    protected HvigorConfigJson5Builder.HvigorConfigJson5Info hvigorConfigJson5Info;

    @Override
    public void beforeChildAddition(@NotNull PsiTreeChangeEvent event) {
    }

    @Override
    public void beforeChildRemoval(@NotNull PsiTreeChangeEvent event) {
    }

    @Override
    public void beforeChildReplacement(@NotNull PsiTreeChangeEvent event) {
    }

    @Override
    public void beforeChildMovement(@NotNull PsiTreeChangeEvent event) {
    }

    /**
     * For a single edit, the platform calls beforeChildrenChange before childrenChanged, so the
     * snapshot stored here is what childrenChanged compares against. The other before and after
     * callbacks do nothing.
     */
    @Override
    public void beforeChildrenChange(@NotNull PsiTreeChangeEvent event) {
        final PsiFile psiFile = event.getFile();
        // Events with no file are skipped, as are files the subclass rejects, and in both cases
        // the stored snapshot is left untouched.
        if (psiFile == null || !isAccepted(psiFile)) {
            return;
        }

        // 保存变化前的状态对象
        hvigorConfigJson5Info = HvigorConfigJson5Builder.buildHvigorConfigJson5Info(psiFile);
    }

    @Override
    public void beforePropertyChange(@NotNull PsiTreeChangeEvent event) {
    }

    @Override
    public void childAdded(@NotNull PsiTreeChangeEvent event) {
    }

    @Override
    public void childRemoved(@NotNull PsiTreeChangeEvent event) {
    }

    @Override
    public void childReplaced(@NotNull PsiTreeChangeEvent event) {
    }

    @Override
    public void childrenChanged(@NotNull PsiTreeChangeEvent event) {
        final PsiFile psiFile = event.getFile();
        if (psiFile == null || !isAccepted(psiFile)) {
            return;
        }

        // 监听文件修改
        HvigorConfigJson5Builder.HvigorConfigJson5Info afterConfigJson5Info = HvigorConfigJson5Builder.buildHvigorConfigJson5Info(psiFile);
        // The comparison uses HvigorConfigJson5Info.equals, so edits outside the hvigorVersion and
        // dependencies properties produce equal snapshots and no notification. If no snapshot was
        // ever stored and the field is still null, the new non-null snapshot differs and a
        // notification follows.
        if (!Objects.equal(hvigorConfigJson5Info, afterConfigJson5Info)) {
            notifyStateChanged(event);
        }
    }

    @Override
    public void childMoved(@NotNull PsiTreeChangeEvent event) {
    }

    @Override
    public void propertyChanged(@NotNull PsiTreeChangeEvent event) {
    }

    /**
     * Both callbacks apply this check, so it must give the same answer for a file before and after
     * an edit, or the stored snapshot may belong to another file.
     */
    protected abstract boolean isAccepted(@NotNull PsiFile psiFile);

    /**
     * 修改build状态并更新通知
     *
     * @param psiTreeChangeEvent 事件内容
     */
    protected void notifyStateChanged(PsiTreeChangeEvent psiTreeChangeEvent) {
        // 更新build状态
        PsiFile file = psiTreeChangeEvent.getFile();
        if (file == null) {
            LOGGER.warn("PsiTreeChange event file not found.");
            return;
        }
        VirtualFile virtualFile = file.getVirtualFile();
        if (virtualFile == null) {
            LOGGER.warn("PsiTreeChange event virtual file not found.");
            return;
        }
        Project project = file.getProject();
        // The file is recorded as changed before the refresh because the notification provider
        // reads isFileChanged to decide whether to show the panel.
        HvigorWrapperService.getInstance(project).addChangedFile(virtualFile);

        // The refresh is queued to run later on the UI thread and is dropped if the project has
        // been disposed by then.
        AppUIUtil.invokeLaterIfProjectAlive(project, () -> {
            EditorNotifications editorNotifications = EditorNotifications.getInstance(project);
            editorNotifications.updateNotifications(virtualFile);
        });
    }
}
