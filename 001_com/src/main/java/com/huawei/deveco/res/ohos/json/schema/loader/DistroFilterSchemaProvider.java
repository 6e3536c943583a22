/*
 * Limits the module-check schema to distribution filter profiles, passing the project and schema
 * name to the parent unchanged.
 */
package com.huawei.deveco.res.ohos.json.schema.loader;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;

import org.jetbrains.annotations.NotNull;

/**
 * Schema provider for distribution filter profiles.
 */
public class DistroFilterSchemaProvider extends ModuleCheckSchemaFileProvider {
    public DistroFilterSchemaProvider(@NotNull Project project, @NotNull String schemaFileName) {
        super(project, schemaFileName);
    }

    @Override
    public boolean isAvailable(@NotNull VirtualFile file) {
        // Matches only a .json file under a folder whose name ends in "profile" and whose
        // top-level object has a "distroFilter" property.
        return JsonConfigUtil.isValidConfigFileUnderProfile("distroFilter", myProject, file);
    }
}
