/*
 * Writes text that a command has already rendered into the target file when the recipe runs. The
 * static doInstantiateFile is also reused by the merge executes to create a target that does not
 * exist yet.
 */
package com.huawei.deveco.projectmgmt.ohos.template.command.impl;

import com.huawei.deveco.projectmgmt.ohos.template.command.CommandExecuteEx;
import com.huawei.deveco.projectmgmt.ohos.template.utils.TemplateRenderException;
import com.huawei.deveco.projectmgmt.ohos.utils.FileUtils;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.project.ProjectManager;
import com.intellij.openapi.util.text.StringUtil;

import java.io.File;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Writes the rendered content into the target file.
 */
public class InstantiateExecute implements CommandExecuteEx {
    private static final Logger LOGGER = Logger.getInstance(InstantiateExecute.class);
    private final String content;
    private final File target;
    private final Project project;

    public InstantiateExecute(String content, File target, @Nullable Project project) {
        this.content = content;
        this.target = target;
        this.project = project;
    }

    @Override
    public void exec() throws TemplateRenderException {
        // Empty rendered content counts as an error here, so a template that renders to nothing
        // creates no file.
        if (StringUtil.isEmpty(content) || target == null) {
            LOGGER.warn("parser instantiate command error");
            return;
        }

        doInstantiateFile(target, content, project);
    }

    /**
     * InstantiateFile
     *
     * @param target target
     * @param content content
     * @param project an instance of {@link Project}
     */
    public static void doInstantiateFile(@NotNull File target, @NotNull String content, @Nullable Project project) {
        // A null project, which the constructor allows, falls back to the IDE's default project so
        // the write still has a project to run against.
        Project renderProject = project == null ? ProjectManager.getInstance().getDefaultProject() : project;
        FileUtils.writeTextToFile(target, content, renderProject);
    }
}
