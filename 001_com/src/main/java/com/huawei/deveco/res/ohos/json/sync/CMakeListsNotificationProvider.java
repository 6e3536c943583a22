/*
 * Lets the base provider show its panel only for files named exactly CMakeLists.txt, which
 * getSyncType maps to the MODIFY_CMAKE sync request.
 */
package com.huawei.deveco.res.ohos.json.sync;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.openapi.vfs.VirtualFile;

import org.jetbrains.annotations.NotNull;

/**
 * CMakeListsNotification
 *
 */
public class CMakeListsNotificationProvider extends BaseJsonChangedNotificationProvider {
    @Override
    protected boolean isCanCreatedNotification(@NotNull Project project, @NotNull VirtualFile file) {
        return StringUtil.equals(file.getName(), "CMakeLists.txt");
    }
}
