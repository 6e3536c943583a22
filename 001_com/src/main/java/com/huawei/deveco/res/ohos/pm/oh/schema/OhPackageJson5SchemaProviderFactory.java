/*
 * Hands the JSON schema extension one OhPackageJson5SchemaProvider for the given project, and
 * builds a new provider on every call.
 */
package com.huawei.deveco.res.ohos.pm.oh.schema;

import com.intellij.openapi.project.Project;
import com.jetbrains.jsonSchema.extension.JsonSchemaFileProvider;
import com.jetbrains.jsonSchema.extension.JsonSchemaProviderFactory;

import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * oh package json 文件的提供器生产工厂类
 *
 */
public class OhPackageJson5SchemaProviderFactory implements JsonSchemaProviderFactory {

    @Override
    public @NotNull List<JsonSchemaFileProvider> getProviders(@NotNull Project project) {
        JsonSchemaFileProvider fileProvider = new OhPackageJson5SchemaProvider(project);
        // List.of gives an immutable list with one element.
        return List.of(fileProvider);
    }
}
