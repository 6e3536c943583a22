/*
 * Lets the base provider notify only for files in a folder named profile whose JSON passes
 * FromConfigJsonChangeListener.isAvailableForms, meaning its forms object has a forms property.
 */
package com.huawei.deveco.res.ohos.json.sync;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiManager;

import org.jetbrains.annotations.NotNull;

/**
 * form config.json notification provider
 *
 */
class FormConfigJsonNotificationProvider extends BaseJsonChangedNotificationProvider {
    @Override
    protected boolean isCanCreatedNotification(@NotNull Project project, @NotNull VirtualFile file) {
        PsiFile psiFile = PsiManager.getInstance(project).findFile(file);
        // Files without a PSI view, and files with no parent folder, never get the notification.
        if (psiFile == null) {
            return false;
        }
        VirtualFile parentPath = file.getParent();
        if (parentPath == null) {
            return false;
        }
        return StringUtil.equals(parentPath.getName(), "profile") && FromConfigJsonChangeListener.isAvailableForms(psiFile);
    }
}
