/*
 * Registers the three build-profile schema providers, building a new list on each call and binding
 * each provider to the project and its schema file name. Their isAvailable checks exclude one
 * another: the root-level file goes to the project provider, and any other such file goes to the
 * module or HAR provider according to its module type.
 */
package com.huawei.deveco.res.ohos.json.profile.schema;

import com.intellij.openapi.project.Project;
import com.jetbrains.jsonSchema.extension.JsonSchemaFileProvider;
import com.jetbrains.jsonSchema.extension.JsonSchemaProviderFactory;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * build-profile json5文件模式提供类
 *
 */
public class BuildProfileSchemaProviderFactory implements JsonSchemaProviderFactory {
    @Override
    public @NotNull List<JsonSchemaFileProvider> getProviders(@NotNull Project project) {
        ArrayList<JsonSchemaFileProvider> providers = new ArrayList<>();
        providers.add(new ModuleBuildProfileProvider(project, "ohos-module-build-profile-schema.json"));
        providers.add(new ProjectBuildProfileProvider(project, "ohos-project-build-profile-schema.json"));
        providers.add(new HarModuleBuildProfileProvider(project, "ohos-har-module-build-profile-schema.json"));
        return providers;
    }
}
