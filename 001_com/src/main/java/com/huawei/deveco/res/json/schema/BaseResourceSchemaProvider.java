/*
 * Fixes the traits shared by the project's JSON schema providers. Each schema has the plain schema
 * type, is kept out of the user's schema list and is read as JSON Schema draft 7. Subclasses
 * decide which files it applies to, its name and where the schema file comes from.
 */
package com.huawei.deveco.res.json.schema;

import com.intellij.openapi.vfs.VirtualFile;
import com.jetbrains.jsonSchema.extension.JsonSchemaFileProvider;
import com.jetbrains.jsonSchema.extension.SchemaType;
import com.jetbrains.jsonSchema.impl.JsonSchemaVersion;

import org.jetbrains.annotations.Nls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class BaseResourceSchemaProvider implements JsonSchemaFileProvider {
    @Override
    public abstract boolean isAvailable(@NotNull VirtualFile virtualFile);

    @NotNull
    @Override
    @Nls
    public abstract String getName();

    @Nullable
    @Override
    public abstract VirtualFile getSchemaFile();

    @NotNull
    @Override
    public SchemaType getSchemaType() {
        return SchemaType.schema;
    }

    @Override
    public boolean isUserVisible() {
        return false;
    }

    @Override
    public JsonSchemaVersion getSchemaVersion() {
        return JsonSchemaVersion.SCHEMA_7;
    }
}
