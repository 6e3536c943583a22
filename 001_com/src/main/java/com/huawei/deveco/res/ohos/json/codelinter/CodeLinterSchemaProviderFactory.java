/*
 * Supplies the IDE's JSON schema machinery with one CodeLinter schema provider, created fresh for
 * each project it asks about.
 */
package com.huawei.deveco.res.ohos.json.codelinter;

import com.intellij.openapi.project.Project;
import com.jetbrains.jsonSchema.extension.JsonSchemaFileProvider;
import com.jetbrains.jsonSchema.extension.JsonSchemaProviderFactory;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public class CodeLinterSchemaProviderFactory implements JsonSchemaProviderFactory {
    @NotNull
    @Override
    public List<JsonSchemaFileProvider> getProviders(@NotNull Project project) {
        return List.of(new CodeLinterSchemaFileProvider(project));
    }
}
