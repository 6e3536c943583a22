/*
 * Lets the base notification provider act only on files named exactly package.json, matched by
 * name alone; the project argument and file location play no part.
 */
package com.huawei.deveco.res.ohos.json.sync;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.openapi.vfs.VirtualFile;

import org.jetbrains.annotations.NotNull;

/**
 * package.json notification provider
 */
public class PackageJsonNotificationProvider extends BaseJsonChangedNotificationProvider {
    @Override
    protected boolean isCanCreatedNotification(@NotNull Project project, @NotNull VirtualFile file) {
        return StringUtil.equals(file.getName(), "package.json");
    }
}
