package com.huawei.deveco.res.ohos.json.schema.loader;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;

import org.jetbrains.annotations.NotNull;

/**
 * The type Module page provider.
 *
 */
public class PageSchemaProvider extends ModuleCheckSchemaFileProvider {
    /**
     * Constructor for PageSchemaProvider
     *
     * @param project        project
     * @param schemaFileName schema file name
     */
    public PageSchemaProvider(@NotNull Project project, @NotNull String schemaFileName) {
        super(project, schemaFileName);
    }

    @Override
    public boolean isAvailable(@NotNull VirtualFile file) {
        // Matching is delegated to JsonConfigUtil with the "src" key. The schema itself still
        // comes from the shared modulecheck lookup.
        return JsonConfigUtil.isValidConfigFileUnderProfile("src", myProject, file);
    }
}
