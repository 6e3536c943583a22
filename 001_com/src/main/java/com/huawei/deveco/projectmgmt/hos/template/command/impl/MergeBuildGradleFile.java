/*
 * MergeFile strategy for Gradle scripts. It accepts only an existing file named exactly
 * build.gradle. It merges template text into that file through the project system's build-file
 * merge and writes the combined text back.
 */
package com.huawei.deveco.projectmgmt.hos.template.command.impl;

import com.android.tools.idea.projectsystem.ProjectSystemUtil;
import com.huawei.deveco.projectmgmt.ohos.template.command.MergeFile;
import com.huawei.deveco.projectmgmt.ohos.utils.FileUtils;
import com.huawei.deveco.projectmodel.ohos.util.DocumentUtil;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.project.ProjectManager;

import java.io.File;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * MergeBuildGradleFile
 *
 */
public class MergeBuildGradleFile implements MergeFile {
    private static final Logger LOGGER = Logger.getInstance(MergeBuildGradleFile.class);
    /**
     * Compared with equals, so the match is exact and case-sensitive; settings.gradle or
     * Build.gradle are refused.
     */
    public static final String BUILD_GRADLE_FILE = "build.gradle";

    /**
     * canMergeFile
     *
     * @param targetFile targetFile
     * @return 支持合并gradle文件，并判断targetFile文件存在
     */
    @Override
    public boolean canMergeFile(@NotNull File targetFile) {
        // Existence is checked before the name, so a missing build.gradle is logged and refused
        // rather than merged into.
        if (!targetFile.isFile()) {
            LOGGER.warn("targetFile is not exist " + targetFile.getName());
            return false;
        }
        String targetName = targetFile.getName();
        return targetName.equals(BUILD_GRADLE_FILE);
    }

    /**
     * mergeFile
     *
     * @param targetFile target file
     * @param sourceContext sourceContext
     * @param project project
     */
    @Override
    public void mergeFile(@NotNull File targetFile,@NotNull String sourceContext, @Nullable Project project) {
        Project renderProject;
        // Without a project, the IDE's default project supplies the project system and write
        // context, so the merge still runs when no project is given.
        if (project == null) {
            renderProject = ProjectManager.getInstance().getDefaultProject();
        } else {
            renderProject = project;
        }
        // Reads the target's current text so the merge combines it with sourceContext; the merged
        // text replaces the whole file.
        String targetContext = DocumentUtil.getDocumentString(targetFile.toPath());
        String afterMerge = ProjectSystemUtil.getProjectSystem(renderProject)
                .mergeBuildFiles(sourceContext, targetContext, null);
        FileUtils.writeTextToFile(targetFile, afterMerge, renderProject);
    }
}
