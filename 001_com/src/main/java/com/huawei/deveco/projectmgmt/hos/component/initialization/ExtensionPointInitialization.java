/*
 * Removes a fixed set of registered extensions when run: the Gradle project checker from the
 * open-project checker point, and three rename handlers from the rename handler point. It then
 * schedules a registry change that turns on the flag disabling external system auto-import.
 */
package com.huawei.deveco.projectmgmt.hos.component.initialization;

import com.android.tools.idea.gradle.refactoring.GradleRenameModuleHandler;
import com.huawei.deveco.projectmgmt.ohos.extensions.openproject.GradleProjectChecker;
import com.huawei.deveco.projectmgmt.ohos.extensions.openproject.OpenProjectChecker;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.util.registry.Registry;
import com.intellij.refactoring.rename.DirectoryAsPackageRenameHandler;
import com.intellij.refactoring.rename.RenameHandler;
import com.intellij.refactoring.rename.RenameModuleAndDirectoryHandler;

/**
 * 组件全量启动时，反注册指定扩展点
 *
 */
public class ExtensionPointInitialization implements Runnable {
    @Override
    public void run() {
        unregisterExtensionPoint();
    }

    private void unregisterExtensionPoint() {
        OpenProjectChecker.EP.getPoint().unregisterExtension(GradleProjectChecker.class);
        RenameHandler.EP_NAME.getPoint().unregisterExtension(GradleRenameModuleHandler.class);
        RenameHandler.EP_NAME.getPoint().unregisterExtension(RenameModuleAndDirectoryHandler.class);
        RenameHandler.EP_NAME.getPoint().unregisterExtension(DirectoryAsPackageRenameHandler.class);
        // The registry write goes through invokeLater, so it runs afterwards on the application's
        // event thread rather than inside run itself.
        ApplicationManager.getApplication().invokeLater(
                () -> Registry.get("external.system.auto.import.disabled").setValue(true));
    }
}
