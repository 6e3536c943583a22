/*
 * Limits the base notification provider to files named exactly module.json5, matched by name
 * alone; neither the project nor the file's location is consulted.
 */
package com.huawei.deveco.res.ohos.json.sync;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.openapi.vfs.VirtualFile;

import org.jetbrains.annotations.NotNull;

/**
 * module.json5 notification provider
 */
public class ModuleJsonNotificationProvider extends BaseJsonChangedNotificationProvider {
    @Override
    protected boolean isCanCreatedNotification(@NotNull Project project, @NotNull VirtualFile file) {
        return StringUtil.equals(file.getName(), "module.json5");
    }
}
