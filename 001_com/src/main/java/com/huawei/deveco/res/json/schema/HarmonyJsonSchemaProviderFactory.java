/*
 * Registers the project's JSON schema providers: lite config, rich config and element resources,
 * each named after its bundled schema file. Each call to getProviders builds fresh instances and
 * stores the two config providers in the project's user data under the two keys, where other code
 * can fetch them. A later call replaces the stored pair.
 */
package com.huawei.deveco.res.json.schema;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Key;
import com.jetbrains.jsonSchema.extension.JsonSchemaFileProvider;
import com.jetbrains.jsonSchema.extension.JsonSchemaProviderFactory;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * The factory to provide HarmonyOS project related JSON schemas.
 */
public class HarmonyJsonSchemaProviderFactory implements JsonSchemaProviderFactory {

    /**
     * getUserData with these keys returns null until getProviders has run for the project.
     */
    public static final Key<HarmonyConfigSchemaProvider> LITE_CONFIG_SCHEMA_PROVIDER_KEY =
            Key.create("configSchema_lite");
    public static final Key<HarmonyConfigSchemaProvider> RICH_CONFIG_SCHEMA_PROVIDER_KEY =
            Key.create("configSchema_rich");

    public static final String CONFIG_SCHEMA_LITE_NAME = "configSchema_lite.json";
    public static final String CONFIG_SCHEMA_RICH_NAME = "configSchema_rich.json";
    private static final String ELEMENT_RESOURCE_SCHEMA_NAME = "elementResourceSchema.json";

    @NotNull
    @Override
    public List<JsonSchemaFileProvider> getProviders(@NotNull Project project) {
        ArrayList<JsonSchemaFileProvider> providers = new ArrayList<>();
        HarmonyConfigSchemaLiteProvider liteProvider =
                new HarmonyConfigSchemaLiteProvider(project, CONFIG_SCHEMA_LITE_NAME);
        HarmonyConfigSchemaRichProvider richProvider =
                new HarmonyConfigSchemaRichProvider(project, CONFIG_SCHEMA_RICH_NAME);
        providers.add(liteProvider);
        providers.add(richProvider);
        providers.add(new HarmonyElementResourceSchemaProvider(project, ELEMENT_RESOURCE_SCHEMA_NAME));

        project.putUserData(LITE_CONFIG_SCHEMA_PROVIDER_KEY, liteProvider);
        project.putUserData(RICH_CONFIG_SCHEMA_PROVIDER_KEY, richProvider);
        return providers;
    }
}
