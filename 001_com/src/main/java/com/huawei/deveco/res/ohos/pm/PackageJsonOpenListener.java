/*
 * Connects editor events for package.json and oh-package.json5 files to the project's notifier.
 * Opening such a file schedules a delayed notification, and closing one clears the notifier's show
 * flags and hides that file's notification.
 */
package com.huawei.deveco.res.ohos.pm;

import com.huawei.deveco.res.ohos.utils.PackageJsonUtil;
import com.intellij.openapi.fileEditor.FileEditorManager;
import com.intellij.openapi.fileEditor.FileEditorManagerListener;
import com.intellij.openapi.vfs.VirtualFile;

import org.jetbrains.annotations.NotNull;

/**
 * PackageJsonOpenListener
 */
public class PackageJsonOpenListener implements FileEditorManagerListener {
    @Override
    public void fileOpened(@NotNull FileEditorManager source, @NotNull VirtualFile file) {
        if (!checkPackageJson(file)) {
            return;
        }
        // Only schedules; the notification appears only if addIsShowNotification has flagged the
        // file before the delayed check runs.
        PackageJsonUpdateNotifier.getInstance(source.getProject()).scheduledProcessing(file, source.getProject());
    }

    private boolean checkPackageJson(@NotNull VirtualFile file) {
        return PackageJsonUtil.isPackageJson(file) || PackageJsonUtil.isOhPackageJson5(file);
    }

    @Override
    public void fileClosed(@NotNull FileEditorManager source, @NotNull VirtualFile file) {
        if (checkPackageJson(file)) {
            // clear empties the show flags of all files, not just the closed one, so other open
            // package files must be flagged again before they can show.
            PackageJsonUpdateNotifier.getInstance(source.getProject()).clear();
            PackageJsonUpdateNotifier.getInstance(source.getProject()).hideNotification(file);
        }
    }
}
