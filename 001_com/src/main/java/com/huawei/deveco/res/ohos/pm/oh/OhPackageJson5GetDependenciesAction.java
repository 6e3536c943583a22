/*
 * Notification action that runs ohpm install for an oh-package.json5 file. The constructor passes
 * a localized label, the project, the file and the originating notification to the base action.
 * runInstall hands the install itself to a new OhpmInstallFix built for the given PSI file.
 */
package com.huawei.deveco.res.ohos.pm.oh;

import com.huawei.deveco.res.ohos.common.ResourceEditorBundle;
import com.huawei.deveco.res.ohos.pm.BasePackageJsonGetDependenciesAction;
import com.intellij.notification.Notification;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiFile;

import org.jetbrains.annotations.NotNull;

/**
 * 运行ohpm install的操作.
 */
public class OhPackageJson5GetDependenciesAction extends BasePackageJsonGetDependenciesAction {
    /**
     * 构造函数.
     *
     * @param project 项目
     * @param packageJson "oh-package.json5"文件
     * @param notification Notification
     */
    public OhPackageJson5GetDependenciesAction(@NotNull Project project, @NotNull VirtualFile packageJson,
        @NotNull Notification notification) {
        // Uses the same bundle key as OhpmInstallFix.getName, so the action and the quick fix show
        // the same text.
        super(ResourceEditorBundle.message("harmony.editor.inspections.oh-package.json5.dependency.text"), project,
            packageJson, notification);
    }

    @Override
    public void runInstall(@NotNull PsiFile file, @NotNull Project project) {
        new OhpmInstallFix(file).doInvoke(project, true);
    }
}
