/*
 * Notification action labelled with the same text as NpmInstallFix. When run, it builds an
 * NpmInstallFix for the given package.json and starts it through doInvoke.
 */
package com.huawei.deveco.res.ohos.pm.node;

import com.huawei.deveco.res.ohos.common.ResourceEditorBundle;
import com.huawei.deveco.res.ohos.pm.BasePackageJsonGetDependenciesAction;
import com.intellij.notification.Notification;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiFile;

import org.jetbrains.annotations.NotNull;

/**
 * Notification action that installs the dependencies of a package.json file
 */
public class PackageJsonGetDependenciesAction extends BasePackageJsonGetDependenciesAction {
    /**
     * Constructor
     *
     * @param project     Opened project.
     * @param packageJson A file.
     * @param notification notification.
     */
    public PackageJsonGetDependenciesAction(@NotNull Project project, @NotNull VirtualFile packageJson,
                                            @NotNull Notification notification) {
        super(ResourceEditorBundle.message(
                "harmony.editor.inspections.package.json.dependency.text"), project, packageJson, notification);
    }

    @Override
    public void runInstall(@NotNull PsiFile file, @NotNull Project project) {
        // A new quick fix is created on each run, so no install state is carried over from earlier
        // clicks.
        NpmInstallFix packageJsonInspection = new NpmInstallFix(file);
        packageJsonInspection.doInvoke(project, true);
    }
}
