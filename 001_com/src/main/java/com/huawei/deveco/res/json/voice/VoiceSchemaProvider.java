/*
 * Adds JSON schema validation for any file named voiceabilities.json, using a schema loaded from a
 * bundled resource. isAvailable decides which files the schema applies to, and getSchemaFile finds
 * that schema through the class resources of VoiceSchemaProviderFactory.
 */
package com.huawei.deveco.res.json.voice;

import com.huawei.deveco.res.json.schema.BaseResourceSchemaProvider;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.openapi.vfs.VirtualFile;
import com.jetbrains.jsonSchema.extension.JsonSchemaProviderFactory;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * 语音JSON规范校验提供者
 *
 */
class VoiceSchemaProvider extends BaseResourceSchemaProvider {

    /**
     * 语音规范校验资源文件名称
     */
    static final String VOICE_ABILITIES_FILE_NAME = "voiceabilities.json";

    /**
     * 语音规范校验文件名称
     */
    private static final String VOICE_ABILITIES_SCHEMA_NAME = "voiceabilities_schema.json";

    /**
     * VoiceSchemaProvider
     */
    VoiceSchemaProvider() {
    }

    /**
     * isAvailable
     *
     * @param virtualFile 文件
     * @return true为符合规则
     */
    @Override
    public boolean isAvailable(@NotNull VirtualFile virtualFile) {
        String path = virtualFile.getCanonicalPath();
        // Files with no canonical path, or that are no longer valid, are refused before the name
        // check.
        if (path == null || !virtualFile.isValid()) {
            return false;
        }
        // Exact match on the file name, so a file in any directory with that name matches.
        return VOICE_ABILITIES_FILE_NAME.equals(virtualFile.getName());
    }

    @NotNull
    @Override
    public String getName() {
        // The schema file name also serves as this provider's name.
        return VOICE_ABILITIES_SCHEMA_NAME;
    }

    @Nullable
    @Override
    public VirtualFile getSchemaFile() {
        // The lookup is anchored on the factory class, so the schema must be packaged where that
        // class can load it; if it is missing the result is null.
        return JsonSchemaProviderFactory.getResourceFile(VoiceSchemaProviderFactory.class,
            VOICE_ABILITIES_SCHEMA_NAME);
    }
}
