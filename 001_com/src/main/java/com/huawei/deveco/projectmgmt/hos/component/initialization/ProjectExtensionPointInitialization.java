/*
 * Each time a project opens, looks up the project-level editor notification provider point by name
 * and unregisters the sync status notification provider class from it.
 */
package com.huawei.deveco.projectmgmt.hos.component.initialization;

import com.android.tools.idea.gradle.notification.ProjectSyncStatusNotificationProvider;
import com.intellij.openapi.extensions.ProjectExtensionPointName;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.project.ProjectManagerListener;

import org.jetbrains.annotations.NotNull;

/**
 * 组件全量启动时，反注册指定项目级扩展点
 *
 */
public class ProjectExtensionPointInitialization implements ProjectManagerListener {
    @Override
    public void projectOpened(@NotNull Project project) {
        ProjectExtensionPointName com = new ProjectExtensionPointName("com.intellij.editorNotificationProvider");
        // The point is obtained for the given project, so the removal is repeated for each project
        // that opens.
        com.getPoint(project).unregisterExtension(ProjectSyncStatusNotificationProvider.class);
    }
}
