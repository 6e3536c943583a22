/*
 * Handles a click on the notification action that turns mismatched-dependency notices back on for
 * oh-package.json5 files. The constructor hands the localized action label to the base class. The
 * overridden click handler then picks a scope from the file it receives: a single oh-package.json5
 * file or every such file in the project. In both cases it shows a confirmation tip afterwards.
 */
package com.huawei.deveco.res.ohos.pm.oh;

import com.huawei.deveco.res.ohos.common.ResourceEditorBundle;
import com.huawei.deveco.res.ohos.pm.BaseEnableMismatchedPackageJsonDependenciesNotificationAction;
import com.huawei.deveco.res.ohos.pm.PackageJsonUpdateNotifier;
import com.huawei.deveco.res.ohos.utils.PackageJsonUtil;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;

import java.util.function.Supplier;

import org.jetbrains.annotations.NotNull;

/**
 * 点击 library dependency 不匹配的通知，表示 enable library dependency 不匹配的通知.
 */
public class EnableMismatchedOhPackageJson5DependenciesNotificationAction
    extends BaseEnableMismatchedPackageJsonDependenciesNotificationAction {
    /**
     * Action label given to the base constructor as a Supplier, so the bundle text for this key is
     * read when the supplier is called.
     */
    @NotNull
    private static final Supplier<String> ACTION_NAME = ResourceEditorBundle
        .messagePointer("harmony.editor.inspections.oh-package.json5.dependency.enable.notification.action");

    /**
     * 构造函数.
     */
    public EnableMismatchedOhPackageJson5DependenciesNotificationAction() {
        super(ACTION_NAME);
    }

    @Override
    protected void mismatchedActionClick(@NotNull Project project, @NotNull VirtualFile file) {
        // An oh-package.json5 file re-enables notifications for that file only, so the singular
        // tip message is shown.
        if (PackageJsonUtil.isOhPackageJson5(file)) {
            PackageJsonUpdateNotifier.getInstance(project).enableNotificationForPackageJson(file);
            String message = ResourceEditorBundle
                .message("harmony.editor.inspections.oh-package.json5.dependency.enable.notification.tip.file");
            showNotification(project, message, "oh-package.json5");
        } else {
            // Any other file, such as a non-package file, re-enables notifications for all
            // oh-package.json5 files, so the plural tip message is used.
            PackageJsonUpdateNotifier.getInstance(project).enableNotificationForAllOhPackageJson5Files();
            String message = ResourceEditorBundle
                .message("harmony.editor.inspections.oh-package.json5.dependency.enable.notification.tip.files");
            showNotification(project, message, "oh-package.json5");
        }
    }
}
