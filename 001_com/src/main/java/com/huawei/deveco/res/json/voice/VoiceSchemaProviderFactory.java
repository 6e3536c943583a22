/*
 * Registers voice JSON validation with the platform by returning one new VoiceSchemaProvider for
 * each call; the project argument is not used.
 */
package com.huawei.deveco.res.json.voice;

import com.intellij.openapi.project.Project;
import com.jetbrains.jsonSchema.extension.JsonSchemaFileProvider;
import com.jetbrains.jsonSchema.extension.JsonSchemaProviderFactory;

import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * 语音stringpath命名空间规范校验工厂，提供用于校验语音json的提供者
 *
 */
public class VoiceSchemaProviderFactory implements JsonSchemaProviderFactory {
    @NotNull
    @Override
    public List<JsonSchemaFileProvider> getProviders(@NotNull Project project) {
        return Collections.singletonList(new VoiceSchemaProvider());
    }
}
