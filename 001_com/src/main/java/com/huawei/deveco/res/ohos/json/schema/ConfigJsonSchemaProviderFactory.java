/*
 * Registers the JSON schema providers for OpenHarmony projects: a lite and a rich config.json
 * provider plus one for element resource files; any other project gets an empty list. The two
 * config providers are also stored in the project's user data under their keys so other code can
 * fetch the same instances. Each call creates new providers and overwrites those entries.
 */
package com.huawei.deveco.res.ohos.json.schema;

import com.huawei.deveco.res.ohos.utils.ProjectUtils;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Key;
import com.jetbrains.jsonSchema.extension.JsonSchemaFileProvider;
import com.jetbrains.jsonSchema.extension.JsonSchemaProviderFactory;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.compress.utils.Lists;
import org.jetbrains.annotations.NotNull;

public class ConfigJsonSchemaProviderFactory implements JsonSchemaProviderFactory {
    /**
     * Keys under which getProviders stores the lite and rich providers on the project.
     */
    public static final Key<ConfigJsonSchemaProvider> LITE_CONFIG_SCHEMA_PROVIDER_KEY = Key.create("configSchema_lite");
    public static final Key<ConfigJsonSchemaProvider> RICH_CONFIG_SCHEMA_PROVIDER_KEY = Key.create("configSchema_rich");
    public static final String CONFIG_SCHEMA_LITE_NAME = "configSchema_lite.json";
    /**
     * Also compared in the file provider's constructor to choose the bundled dummy fallback.
     */
    public static final String CONFIG_SCHEMA_RICH_NAME = "configSchema_rich.json";
    private static final String ELEMENT_RESOURCE_SCHEMA_NAME = "elementResourceSchema.json";

    @NotNull
    @Override
    public List<JsonSchemaFileProvider> getProviders(@NotNull Project project) {
        if (!ProjectUtils.isOhosProject(project)) {
            return Lists.newArrayList();
        }
        final List<JsonSchemaFileProvider> providers = new ArrayList<>();
        final ConfigJsonJsonSchemaLiteProvider liteProvider = new ConfigJsonJsonSchemaLiteProvider(project, CONFIG_SCHEMA_LITE_NAME);
        final ConfigJsonSchemaRichProvider richProvider = new ConfigJsonSchemaRichProvider(project, CONFIG_SCHEMA_RICH_NAME);
        providers.add(liteProvider);
        providers.add(richProvider);
        providers.add(new ElementResourceSchemaProvider(project, ELEMENT_RESOURCE_SCHEMA_NAME));

        project.putUserData(LITE_CONFIG_SCHEMA_PROVIDER_KEY, liteProvider);
        project.putUserData(RICH_CONFIG_SCHEMA_PROVIDER_KEY, richProvider);
        return providers;
    }
}
