/*
 * Registers the form schema provider for OHOS projects only; other projects get an empty list.
 * Each call builds a new provider and stores it on the project under ACE_SCHEMA_PROVIDER_KEY. A
 * later call therefore replaces the stored instance with the one it just returned.
 */
package com.huawei.ace.ohos.json.schema;

import com.huawei.deveco.res.ohos.utils.ProjectUtils;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Key;
import com.jetbrains.jsonSchema.extension.JsonSchemaFileProvider;
import com.jetbrains.jsonSchema.extension.JsonSchemaProviderFactory;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public class AceJsonSchemaProviderFactory implements JsonSchemaProviderFactory {
    public static final Key<AceJsonSchemaFileProvider> ACE_SCHEMA_PROVIDER_KEY = Key.create("form-schema");

    @NotNull
    @Override
    public List<JsonSchemaFileProvider> getProviders(@NotNull Project project) {
        final List<JsonSchemaFileProvider> providers = new ArrayList<>();
        if (ProjectUtils.isOhosProject(project)) {
            var aceProvider = new AceJsonSchemaFileProvider(project, "form-schema.json");
            providers.add(aceProvider);
            project.putUserData(ACE_SCHEMA_PROVIDER_KEY, aceProvider);
        }
        return providers;
    }
}
