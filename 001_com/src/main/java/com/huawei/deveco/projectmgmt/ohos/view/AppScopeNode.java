package com.huawei.deveco.projectmgmt.ohos.view;

import com.intellij.ide.projectView.ViewSettings;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;

import org.jetbrains.annotations.NotNull;

/**
 * The project's AppScope folder (application-wide configuration and resources), shown with its
 * content.
 */
public class AppScopeNode extends ResNode {
    protected AppScopeNode(Project project, @NotNull VirtualFile appScopeDirectory, ViewSettings viewSettings) {
        super(project, appScopeDirectory, viewSettings, FileOrDirType.APP_SCOPE, null);
    }
}
