package com.huawei.deveco.res.ohos.json.schema.loader;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;

import org.jetbrains.annotations.NotNull;

/**
 * Schema provider for shortcut config files
 */
public class ShortCutSchemaProvider extends ModuleCheckSchemaFileProvider {
    /**
     * Constructor for creating ShortCutSchemaProvider
     *
     * @param project        project
     * @param schemaFileName schema file Name
     */
    public ShortCutSchemaProvider(@NotNull Project project, String schemaFileName) {
        super(project, schemaFileName);
    }

    @Override
    public boolean isAvailable(@NotNull VirtualFile file) {
        // Matching is delegated to JsonConfigUtil with the "shortcuts" key. The schema still comes
        // from the shared modulecheck lookup.
        return JsonConfigUtil.isValidConfigFileUnderProfile("shortcuts", myProject, file);
    }
}
