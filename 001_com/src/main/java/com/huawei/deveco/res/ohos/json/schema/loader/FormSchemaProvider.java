/*
 * Limits the module-check schema to form profiles, passing the project and schema name to the
 * parent unchanged.
 */
package com.huawei.deveco.res.ohos.json.schema.loader;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;

import org.jetbrains.annotations.NotNull;

/**
 * Schema provider for form (service widget) profiles.
 */
public class FormSchemaProvider extends ModuleCheckSchemaFileProvider {
    public FormSchemaProvider(@NotNull Project project, @NotNull String schemaFileName) {
        super(project, schemaFileName);
    }

    @Override
    public boolean isAvailable(@NotNull VirtualFile file) {
        // A file with "forms" in its top-level object is still rejected if it is not .json or its
        // folder name does not end in "profile".
        return JsonConfigUtil.isValidConfigFileUnderProfile("forms", myProject, file);
    }
}
