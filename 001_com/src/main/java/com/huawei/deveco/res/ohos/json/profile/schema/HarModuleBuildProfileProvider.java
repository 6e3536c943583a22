/*
 * Supplies the HAR schema for a build-profile.json5 that sits outside the project root and belongs
 * to a module whose model reports a HAR library. When the HAR schema is not found under the hvigor
 * workspace, the provider falls back to the module schema, so a HAR profile is still checked
 * against the general module rules.
 */
package com.huawei.deveco.res.ohos.json.profile.schema;

import com.huawei.deveco.projectmodel.ohos.model.ModuleModel;
import com.huawei.deveco.res.utils.LogLabelUtil;
import com.intellij.openapi.application.ReadAction;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.openapi.vfs.VirtualFile;

import java.nio.file.Path;
import java.util.Optional;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * 查找har模块build-profile.json5文件模式
 *
 */
public class HarModuleBuildProfileProvider extends BuildProfileSchemaProvider {
    private static final Logger LOG = LogLabelUtil.getLogger(HarModuleBuildProfileProvider.class);

    public HarModuleBuildProfileProvider(Project project, String schemaName) {
        super(project, schemaName);
    }

    @Override
    public boolean isAvailable(@NotNull VirtualFile file) {
        if (!super.isAvailable(file)) {
            return false;
        }
        ModuleModel moduleModel = getProfileModuleModel(file);
        // The file needs a module model, the HAR flag and a parent directory whose canonical path
        // differs from the project base path. The root-level file belongs to
        // ProjectBuildProfileProvider instead.
        return moduleModel != null
            && moduleModel.isHarLibrary()
            && Optional.of(file.getParent())
            .map(parentVirtualFile -> !StringUtil.equals(parentVirtualFile.getCanonicalPath(),
                getProjectRootPath(myProject)))
            .orElse(false);
    }

    @Nullable
    @Override
    public VirtualFile getSchemaFile() {
        Path path = getSchemaAbsolutePath(mySchemaFileName);
        if (path != null) {
            VirtualFile virtualFile = ReadAction.compute(() -> LocalFileSystem.getInstance().findFileByNioFile(path));
            if (virtualFile != null) {
                return virtualFile;
            }
        }
        // Only the module schema gets the bundled-resource fallback through getSchemaVirtualFile.
        // The HAR schema itself is only looked for under the workspace.
        LOG.info("can not find har module build profile, get it from the module build profile.");
        return getSchemaVirtualFile("ohos-module-build-profile-schema.json");
    }
}
