/*
 * Decides when the shared JSON-change notification may appear: only for files whose name is
 * exactly syscap.json.
 */
package com.huawei.deveco.res.ohos.json.sync;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.openapi.vfs.VirtualFile;

import org.jetbrains.annotations.NotNull;

/**
 * Listens used syscap file changes to make the notification visible.
 */
public class SysCapJsonNotificationProvider extends BaseJsonChangedNotificationProvider {
    @Override
    protected boolean isCanCreatedNotification(@NotNull Project project, @NotNull VirtualFile file) {
        // This is an exact, case-sensitive match on the file name alone, so SysCap.json or a
        // differently named file gives false.
        return StringUtil.equals(file.getName(), "syscap.json");
    }
}
