/*
 * Lets the base provider create its notification only for files named exactly config.json, in any
 * folder; the project is not consulted.
 */
package com.huawei.deveco.res.ohos.json.sync;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.openapi.vfs.VirtualFile;

import org.jetbrains.annotations.NotNull;

/**
 * config.json notification provider
 *
 */
public class ConfigJsonNotificationProvider extends BaseJsonChangedNotificationProvider {

    @Override
    protected boolean isCanCreatedNotification(@NotNull Project project, @NotNull VirtualFile file) {
        return StringUtil.equals(file.getName(), "config.json");
    }
}
