/*
 * Supplies the project-level schema for the build-profile.json5 whose parent directory is the
 * project base directory, resolving it through the shared workspace-then-bundled lookup.
 */
package com.huawei.deveco.res.ohos.json.profile.schema;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.openapi.vfs.VirtualFile;

import java.util.Optional;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * 查找根目录的build-profile.json5文件模式
 *
 */
public class ProjectBuildProfileProvider extends BuildProfileSchemaProvider {
    public ProjectBuildProfileProvider(Project project, String schemaName) {
        super(project, schemaName);
    }

    @Override
    public boolean isAvailable(@NotNull VirtualFile virtualFile) {
        if (!super.isAvailable(virtualFile)) {
            return false;
        }
        // Canonical paths are compared as plain strings. A file without a parent is rejected, and
        // unlike the module checks, no module model is needed.
        return Optional.ofNullable(virtualFile.getParent())
            .map(parentVirtualFile -> StringUtil.equals(parentVirtualFile.getCanonicalPath(),
                getProjectRootPath(myProject)))
            .orElse(false);
    }

    @Nullable
    @Override
    public VirtualFile getSchemaFile() {
        return getSchemaVirtualFile(mySchemaFileName);
    }
}
