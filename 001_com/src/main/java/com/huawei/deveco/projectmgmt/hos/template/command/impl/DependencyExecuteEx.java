/*
 * Deferred step queued by DependencyCommand. It holds a Gradle snippet, the build file to change
 * and the project. On exec it merges the snippet into the file's current text through the project
 * system's build-file merge and writes the result back.
 */
package com.huawei.deveco.projectmgmt.hos.template.command.impl;

import com.android.tools.idea.projectsystem.ProjectSystemUtil;
import com.huawei.deveco.projectmgmt.ohos.template.command.CommandExecuteEx;
import com.huawei.deveco.projectmgmt.ohos.utils.FileUtils;
import com.huawei.deveco.projectmodel.ohos.util.DocumentUtil;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.text.StringUtil;

import java.io.File;

/**
 * DependencyExecuteEx
 * 实现dependency依赖执行具体合并动作
 */
public class DependencyExecuteEx implements CommandExecuteEx {
    private static final Logger LOGGER = Logger.getInstance(DependencyExecuteEx.class);

    private final String sourceContext;
    private final File targetFile;
    private final Project project;

    /**
     * 构造函数
     *
     * @param sourceContext sourceContext
     * @param targetFile    targetFile
     * @param project       project
     */
    public DependencyExecuteEx(String sourceContext, File targetFile, Project project) {
        this.sourceContext = sourceContext;
        this.targetFile = targetFile;
        this.project = project;
    }

    @Override
    public void exec() {
        // A missing input, or a target path that is not a regular file, is logged, and the step
        // returns without touching the file.
        if (StringUtil.isEmpty(sourceContext) || targetFile == null || !targetFile.isFile() || project == null) {
            LOGGER.warn("parser merge command error");
            return;
        }
        // The file is read at exec time, not at construction, so changes made to it before exec
        // runs are part of the merge.
        String targetContext = DocumentUtil.getDocumentString(targetFile.toPath());
        String afterMerge =
            ProjectSystemUtil.getProjectSystem(project).mergeBuildFiles(sourceContext, targetContext, null);
        FileUtils.writeTextToFile(targetFile, afterMerge, project);
    }
}
