/*
 * Registers syscap.json schema support with the JSON schema extension by returning, for each
 * project, one new SysCapSchemaProvider bound to that project.
 */
package com.huawei.deveco.res.ohos.json.syscap;

import com.intellij.openapi.project.Project;
import com.jetbrains.jsonSchema.extension.JsonSchemaFileProvider;
import com.jetbrains.jsonSchema.extension.JsonSchemaProviderFactory;

import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * Build the sys cap schema provider factory for custom schema providers.
 */
public class SysCapSchemaProviderFactory implements JsonSchemaProviderFactory {
    @NotNull
    @Override
    public List<JsonSchemaFileProvider> getProviders(@NotNull Project project) {
        // Each call builds a new provider, and the returned singleton list cannot be modified.
        return Collections.singletonList(new SysCapSchemaProvider(project));
    }
}
