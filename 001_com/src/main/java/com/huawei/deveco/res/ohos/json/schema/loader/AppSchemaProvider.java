package com.huawei.deveco.res.ohos.json.schema.loader;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;

import org.jetbrains.annotations.NotNull;

/**
 * Schema provider for the app config file (AppScope/app.json5).
 */
public class AppSchemaProvider extends ModuleCheckSchemaFileProvider {
    public AppSchemaProvider(@NotNull Project project, @NotNull String schemaFileName) {
        super(project, schemaFileName);
    }

    @Override
    public boolean isAvailable(@NotNull VirtualFile file) {
        // Non-local files can have a null canonical path and never match.
        String path = file.getCanonicalPath();
        return path != null && path.endsWith("/app.json5");
    }
}
