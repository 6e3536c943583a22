/*
 * Notification action that turns the package.json dependency-mismatch notification back on.
 * Clicking it re-enables the notification for the clicked file when that file is a package.json,
 * and for every package.json file otherwise. In both cases it then shows a confirmation message
 * whose wording matches the scope.
 */
package com.huawei.deveco.res.ohos.pm.node;

import com.huawei.deveco.res.ohos.common.ResourceEditorBundle;
import com.huawei.deveco.res.ohos.pm.BaseEnableMismatchedPackageJsonDependenciesNotificationAction;
import com.huawei.deveco.res.ohos.pm.PackageJsonUpdateNotifier;
import com.huawei.deveco.res.ohos.utils.PackageJsonUtil;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;

import java.util.function.Supplier;

import org.jetbrains.annotations.NotNull;

/**
 * notification action which will enable notification for package.json.
 */
public class EnableMismatchedPackageJsonDependenciesNotificationAction
        extends BaseEnableMismatchedPackageJsonDependenciesNotificationAction {
    /**
     * Resolved lazily through the supplier, so the localized action name is looked up when the
     * base class asks for it.
     */
    @NotNull
    private static final Supplier<String> ACTION_NAME = ResourceEditorBundle.messagePointer(
            "harmony.editor.inspections.package.json.dependency.enable.notification.action");

    /**
     * default constructor. Call constructor of super.
     */
    public EnableMismatchedPackageJsonDependenciesNotificationAction() {
        super(ACTION_NAME);
    }

    @Override
    protected void mismatchedActionClick(@NotNull Project project, @NotNull VirtualFile file) {
        // The check on the clicked file decides the scope: one package.json, or all of them in the
        // project.
        if (PackageJsonUtil.isPackageJson(file)) {
            PackageJsonUpdateNotifier.getInstance(project).enableNotificationForPackageJson(file);
            showNotification(project,
                    ResourceEditorBundle.message("harmony.editor.inspections.package.json.dependency.enable.notification.tip.file"),
                    PackageJsonConstant.PACKAGE_JSON);
        } else {
            PackageJsonUpdateNotifier.getInstance(project).enableNotificationForAllPackageJsonFiles();
            showNotification(project,
                    ResourceEditorBundle.message("harmony.editor.inspections.package.json.dependency.enable.notification.tip.files"),
                    PackageJsonConstant.PACKAGE_JSON);
        }
    }
}
