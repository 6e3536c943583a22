/*
 * Supplies the bundled easygoSchema.json as the JSON schema for files named exactly easygo.json,
 * giving them schema-driven checks and completion.
 */
package com.huawei.deveco.res.json.easygo;

import com.huawei.deveco.res.json.schema.BaseResourceSchemaProvider;
import com.intellij.openapi.vfs.VirtualFile;
import com.jetbrains.jsonSchema.extension.JsonSchemaProviderFactory;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

class EasyGoSchemaProvider extends BaseResourceSchemaProvider {
    /**
     * easygo.json文件名
     */
    static final String EASY_GO_FILE_NAME = "easygo.json";
    /**
     * Serves both as the schema's display name and as the resource path passed to getResourceFile.
     */
    private static final String EASY_GO_SCHEMA_NAME = "easygoSchema.json";

    /**
     * Matches on the exact file name. A file with no canonical path, or one that is no longer
     * valid, gets no schema.
     */
    @Override
    public boolean isAvailable(@NotNull VirtualFile virtualFile) {
        String path = virtualFile.getCanonicalPath();
        if (path != null && virtualFile.isValid()) {
            return EASY_GO_FILE_NAME.equals(virtualFile.getName());
        }
        return false;
    }

    @NotNull
    @Override
    public String getName() {
        return EASY_GO_SCHEMA_NAME;
    }

    @Nullable
    @Override
    public VirtualFile getSchemaFile() {
        // The resource is resolved relative to the factory class, so the schema file must be
        // packaged alongside it.
        return JsonSchemaProviderFactory.getResourceFile(EasyGoSchemaProviderFactory.class, EASY_GO_SCHEMA_NAME);
    }
}
