/*
 * Keeps the string-editor banner in step with whether a file is still classified as a string
 * resource. beforeChildrenChange records the file's resource type before a change, and
 * childrenChanged compares it with the type afterwards. Only a transition into or out of STRING
 * triggers any action. Leaving STRING removes the stored InfoPanel from each loaded editor of the
 * file, and entering STRING asks the notification system to recompute the file's banners. Because
 * the two callbacks share beforeResourceType, they rely on being called as a before/after pair for
 * the same change.
 */
package com.huawei.deveco.res.stringeditor;

import com.huawei.deveco.res.common.ResourceType;
import com.huawei.deveco.res.utils.ResourceUtils;
import com.intellij.openapi.fileEditor.FileEditor;
import com.intellij.openapi.fileEditor.FileEditorManager;
import com.intellij.openapi.fileEditor.TextEditor;
import com.intellij.openapi.fileEditor.impl.text.AsyncEditorLoader;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Key;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiTreeChangeEvent;
import com.intellij.psi.PsiTreeChangeListener;
import com.intellij.ui.EditorNotificationsImpl;
import com.intellij.util.containers.ContainerUtil;

import java.util.List;
import java.util.Optional;

import org.jetbrains.annotations.NotNull;

/**
 * base class of string editor notification listener
 */
public abstract class BaseStringEditorNotifyListener implements PsiTreeChangeListener {
    /**
     * Type captured by the most recent beforeChildrenChange; it is null when that event had no
     * file, and it is overwritten on every call.
     */
    protected ResourceType beforeResourceType;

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

    @Override
    public void beforeChildrenChange(@NotNull PsiTreeChangeEvent event) {
        // The Optional chain yields null instead of throwing when the event carries no file.
        this.beforeResourceType = Optional.of(event).map(PsiTreeChangeEvent::getFile)
            .map(ResourceUtils::getTypeOfElementJson).orElse(null);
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
        PsiFile psi = event.getFile();
        if (psi == null) {
            return;
        }
        ResourceType curType = ResourceUtils.getTypeOfElementJson(psi);
        // Returns when the type did not cross the STRING boundary; a null before-type counts as
        // non-STRING, so null then STRING is treated as entering STRING.
        if ((ResourceType.STRING.equals(beforeResourceType) && ResourceType.STRING.equals(curType))
            || (!ResourceType.STRING.equals(beforeResourceType) && !ResourceType.STRING.equals(curType))) {
            return;
        }
        final Project project = psi.getProject();
        // A STRING file that stopped being one loses its banners; the else branch is a file that
        // has just become STRING.
        if (ResourceType.STRING.equals(beforeResourceType)) {
            getEditors(project, psi.getVirtualFile()).forEach(fileEditor -> removeNotify(project, fileEditor));
        } else {
            // Re-runs the notification providers for the file, which can build a fresh InfoPanel
            // through collectNotificationData.
            EditorNotificationsImpl.getInstance(project).updateNotifications(psi.getVirtualFile());
        }
    }

    @Override
    public void childMoved(@NotNull PsiTreeChangeEvent event) {
    }

    @Override
    public void propertyChanged(@NotNull PsiTreeChangeEvent event) {
    }

    /**
     * Must return the same key as the provider's getKey, or removeNotify will never find the
     * panel.
     */
    public abstract Key<BaseStringEditorNotificationProvider.InfoPanel> getNotificationPanelKey();

    private void removeNotify(Project project, FileEditor editor) {
        // Editors that never received a panel have nothing stored under the key and are skipped.
        BaseStringEditorNotificationProvider.InfoPanel infoPanel = editor.getUserData(getNotificationPanelKey());
        if (infoPanel != null) {
            FileEditorManager.getInstance(project).removeTopComponent(editor, infoPanel);
        }
    }

    @NotNull
    private List<FileEditor> getEditors(@NotNull Project project, @NotNull VirtualFile file) {
        // Text editors still loading asynchronously are left out; any other kind of editor is
        // kept.
        return ContainerUtil.filter(FileEditorManager.getInstance(project).getAllEditors(file), editor -> {
            if (editor instanceof TextEditor) {
                return AsyncEditorLoader.isEditorLoaded(((TextEditor) editor).getEditor());
            }

            return true;
        });
    }
}
