/*
 * Maps IDE projects to folders. findProject picks the open project whose base directory matches
 * the path of a Gradle resolver context, and getBaseDirPath turns a project into its canonical
 * base folder.
 */
package com.huawei.deveco.hos.tools.idea.util;

import com.android.tools.idea.io.FilePaths;
import com.intellij.openapi.externalSystem.util.ExternalSystemUtil;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.project.ProjectManager;
import com.intellij.openapi.util.io.FileUtil;

import java.io.File;
import java.util.Arrays;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.gradle.service.project.ProjectResolverContext;

/**
 * find project
 */
public class HarmonyProjectFinder {
    @Nullable
    public static Project findProject(@NotNull ProjectResolverContext context) {
        String projectPath = context.getProjectPath();
        // isEmpty here is the StringUtil in this package, so both a null path and an empty path
        // return null.
        if (StringUtil.isEmpty(projectPath)) {
            return null;
        }

        File contextProject = FilePaths.toSystemDependentPath(projectPath);
        return Arrays.stream(ProjectManager.getInstance().getOpenProjects())
                .filter(project -> {
                    String path = project.getBasePath();
                    // Projects without a base path are skipped, and the first open project whose
                    // folder compares equal to the context path is returned.
                    return path != null && ExternalSystemUtil.filesEqual(contextProject, new File(path));
                })
                .findFirst()
                .orElse(null);
    }

    /**
     * 根据project获取对应文件路径
     * @param project 目标工程
     * @return 对应文件路径
     */
    @NotNull
    public static File getBaseDirPath(@NotNull Project project) {
        // The default project gets an empty relative File instead of a canonicalized base path.
        if (project.isDefault()) {
            return new File("");
        }
        String basePath = project.getBasePath();
        return new File(FileUtil.toCanonicalPath(basePath));
    }
}
