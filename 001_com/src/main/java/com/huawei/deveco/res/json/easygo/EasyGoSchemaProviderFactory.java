/*
 * Registers the easygo schema with the JSON schema extension point, returning one provider per
 * project request.
 */
package com.huawei.deveco.res.json.easygo;

import com.intellij.openapi.project.Project;
import com.jetbrains.jsonSchema.extension.JsonSchemaFileProvider;
import com.jetbrains.jsonSchema.extension.JsonSchemaProviderFactory;

import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * 语言扩展：easygo.json文件对应的Schema工厂
 */
public class EasyGoSchemaProviderFactory implements JsonSchemaProviderFactory {
    @NotNull
    @Override
    public List<JsonSchemaFileProvider> getProviders(@NotNull Project project) {
        // A new provider instance is created on each call; it holds no state.
        return Collections.singletonList(new EasyGoSchemaProvider());
    }
}
