/*
 * Supplies the general module schema for a build-profile.json5 below the project root whose module
 * is not a HAR library, resolving it through the shared workspace-then-bundled lookup.
 */
package com.huawei.deveco.res.ohos.json.profile.schema;

import com.huawei.deveco.projectmodel.ohos.model.ModuleModel;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.openapi.vfs.VirtualFile;

import java.util.Optional;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * 查找模块build-profile.json5文件模式
 *
 */
public class ModuleBuildProfileProvider extends BuildProfileSchemaProvider {
    public ModuleBuildProfileProvider(Project project, String schemaName) {
        super(project, schemaName);
    }

    @Override
    public boolean isAvailable(@NotNull VirtualFile virtualFile) {
        if (!super.isAvailable(virtualFile)) {
            return false;
        }
        ModuleModel moduleModel = getProfileModuleModel(virtualFile);
        // This mirrors the HAR provider's check with the flag negated, so the two never claim the
        // same file. A file with no module model matches neither.
        return moduleModel != null
            && !moduleModel.isHarLibrary()
            && Optional.of(virtualFile.getParent())
            .map(parentVirtualFile -> !StringUtil.equals(parentVirtualFile.getCanonicalPath(),
                getProjectRootPath(myProject)))
            .orElse(false);
    }

    @Nullable
    @Override
    public VirtualFile getSchemaFile() {
        return getSchemaVirtualFile(mySchemaFileName);
    }
}
