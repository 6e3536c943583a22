/*
 * Registers the form schema provider with the JSON schema support, but only for HOS projects. It
 * also stores the provider on the project so it can be looked up later under
 * ACE_SCHEMA_PROVIDER_KEY.
 */
package com.huawei.ace.hos.json.schema;

import com.huawei.ace.hos.utils.HosProjectUtil;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Key;
import com.jetbrains.jsonSchema.extension.JsonSchemaFileProvider;
import com.jetbrains.jsonSchema.extension.JsonSchemaProviderFactory;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public class AceJsonSchemaProviderFactory implements JsonSchemaProviderFactory {

    /**
     * This key stores, in the project's user data, the provider made by the most recent
     * getProviders call.
     */
    public static final Key<AceJsonSchemaFileProvider> ACE_SCHEMA_PROVIDER_KEY = Key.create("form-schema");

    @Override
    public List<JsonSchemaFileProvider> getProviders(@NotNull Project project) {
        ArrayList<JsonSchemaFileProvider> providers = new ArrayList<>();
        // Non-HOS projects get an empty list, and their user data is not touched.
        if (!HosProjectUtil.isHosProject(project)) {
            return providers;
        }
        AceJsonSchemaFileProvider aceProvider = new AceJsonSchemaFileProvider(project, "form-schema.json");
        providers.add(aceProvider);
        // Each call makes a new provider and overwrites the one stored under the key before.
        project.putUserData(ACE_SCHEMA_PROVIDER_KEY, aceProvider);
        return providers;
    }
}
