/*
 * Resets the JSON schema service of each open project that has a file named oh-package.json5 open
 * in an editor. Subclasses call updateJsonSchema from their event handlers, so an ohpm change
 * causes the schema to be looked up again for those projects.
 */
package com.huawei.deveco.res.ohos.pm.oh.schema;

import com.huawei.deveco.res.utils.LogLabelUtil;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.fileEditor.FileEditorManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.project.ProjectManager;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.openapi.vfs.VirtualFile;
import com.jetbrains.jsonSchema.ide.JsonSchemaService;

import java.util.Arrays;
import java.util.Locale;

import org.jetbrains.annotations.NotNull;

/**
 * oh 片段注册的一些监听器扩展的基类
 *
 */
public class BaseOhpmListener {
    private static final Logger LOGGER = LogLabelUtil.getLogger(BaseOhpmListener.class);

    /**
     * 更新json schema提供器
     */
    protected void updateJsonSchema() {
        // Each open project is checked on its own, and projects with no such file open are skipped
        // and not reset.
        Project[] openProjects = ProjectManager.getInstance().getOpenProjects();
        for (Project openProject : openProjects) {
            if (isNeedResetSchema(openProject)) {
                LOGGER.info(String.format(Locale.ROOT, "start to update project's %s ohpm schema", openProject.getName()));
                JsonSchemaService.Impl.get(openProject).reset();
            }
        }
    }

    /**
     * The file name must match exactly and with case, and the file can be in any directory; a
     * project with no open files gives false.
     */
    private boolean isNeedResetSchema(@NotNull Project project) {
        VirtualFile[] files = FileEditorManager.getInstance(project).getOpenFiles();
        return Arrays.stream(files).map(VirtualFile::getName)
                .anyMatch(fileName -> StringUtil.equals("oh-package.json5", fileName));
    }
}
